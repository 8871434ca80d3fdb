/*
 * Holds a student's image, name and vip id, together with two raw Gson arrays, labels and
 * overallSituation, whose element shapes are left to the code that reads them.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class SituationData {

    private String studentImg;
    private String studentName;
    private String vipId;
    private JsonArray labels;
    private JsonArray overallSituation;

    /**
     * Both array getters return the live JsonArray, so anything added through the returned array
     * changes this object.
     */
    public JsonArray getLabels() {
        return labels;
    }

    public JsonArray getOverallSituation() {
        return overallSituation;
    }

    public String getStudentImg() {
        return studentImg;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getVipId() {
        return vipId;
    }

    public void setLabels(JsonArray labels) {
        this.labels = labels;
    }

    public void setOverallSituation(JsonArray overallSituation) {
        this.overallSituation = overallSituation;
    }

    public void setStudentImg(String studentImg) {
        this.studentImg = studentImg;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }
}
