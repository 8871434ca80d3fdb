/*
 * Holds one problem detail as seven strings and three unparsed Gson JsonElement values, with plain
 * accessors and a toString that lists every field. The JSON values are kept raw, so each caller
 * decides how to read their shape.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonElement;

public class OrganProblemDetailData {

    private String content,createTime,fileKey,problemId,teacherId,teacherName,teacherPhoto;
    /**
     * Each of these may arrive as an array, object, primitive or JsonNull, and its getter returns
     * null when nothing was set.
     */
    private JsonElement voiceList,knowHow,photoKeyList;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileKey() {
        return fileKey;
    }

    public JsonElement getKnowHow() {
        return knowHow;
    }

    public JsonElement getPhotoKeyList() {
        return photoKeyList;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }

    /**
     * Returns the stored element itself rather than a copy, so changes made to a returned
     * JsonArray show up in this object and in toString.
     */
    public JsonElement getVoiceList() {
        return voiceList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setKnowHow(JsonElement knowHow) {
        this.knowHow = knowHow;
    }

    public void setPhotoKeyList(JsonElement photoKeyList) {
        this.photoKeyList = photoKeyList;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherPhoto(String teacherPhoto) {
        this.teacherPhoto = teacherPhoto;
    }

    public void setVoiceList(JsonElement voiceList) {
        this.voiceList = voiceList;
    }

    @Override
    public String toString() {
        // Strings and voiceList are wrapped in single quotes while knowHow and photoKeyList are
        // not; unset fields print as null, so problemId 7 alone gives
        // OrganProblemDetailData{problemId='7', fileKey='null', and so on.
        return "OrganProblemDetailData{" +
                "problemId='" + problemId + '\'' +
                ", fileKey='" + fileKey + '\'' +
                ", createTime='" + createTime + '\'' +
                ", voiceList='" + voiceList + '\'' + //语音数据
                ", knowHow=" + knowHow +//知识点
                ", content='" + content + '\'' +//文案
                ", photoKeyList=" + photoKeyList +//图片key
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherPhoto='" + teacherPhoto + '\'' +
                '}';
    }
}
