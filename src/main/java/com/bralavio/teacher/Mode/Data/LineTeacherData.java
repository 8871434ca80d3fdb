/*
 * Holds one teacher's summary figures as fields with accessors. Photo, name and school are text,
 * attendance rate and accuracy are strings, and the counters, points and ban time are ints; no
 * method computes anything.
 */
package com.bralavio.teacher.Mode.Data;

public class LineTeacherData {

    private String tphoto;
    private String name;
    private String school;
    private int teacherNum;
    /**
     * Attendance rate and accuracy are strings and are not derived from correctCount and
     * wrongCount. They can therefore disagree with the counts, and arithmetic on them needs
     * parsing first.
     */
    private String attendanceRate;
    private String accuracy;
    private int correctCount;
    private int wrongCount;
    private int integration;
    private int picCount;
    /**
     * No unit for banTime is defined here. Like every int field in this class, it reads 0 when
     * never set, which cannot be told apart from a real zero.
     */
    private int banTime;

    public String getAccuracy() {
        return accuracy;
    }

    public String getAttendanceRate() {
        return attendanceRate;
    }

    public int getBanTime() {
        return banTime;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getIntegration() {
        return integration;
    }

    public String getName() {
        return name;
    }

    public int getPicCount() {
        return picCount;
    }

    public String getSchool() {
        return school;
    }

    public int getTeacherNum() {
        return teacherNum;
    }

    public String getTphoto() {
        return tphoto;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAttendanceRate(String attendanceRate) {
        this.attendanceRate = attendanceRate;
    }

    public void setBanTime(int banTime) {
        this.banTime = banTime;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setTeacherNum(int teacherNum) {
        this.teacherNum = teacherNum;
    }

    public void setTphoto(String tphoto) {
        this.tphoto = tphoto;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }
}
