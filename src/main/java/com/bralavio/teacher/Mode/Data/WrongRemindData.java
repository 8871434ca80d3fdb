/*
 * Holds one record about a homework picture: check date, child name, error reason, subject, week,
 * checker, homeworkPictureId and two URL fields. Every field is a String stored as given, so dates
 * and weeks keep whatever text form they arrive in. It is Serializable, so a whole record can be
 * passed on by serialization.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class WrongRemindData implements Serializable{

    private String checkDate;
    private String childName;
    private String errorReason;
    private String homeworkPictureId;
    private String imgUrl;
    /**
     * imgUrl and pictureUrl are stored separately, and nothing here links them; each has its own
     * getter and setter.
     */
    private String pictureUrl;
    private String subject;
    private String week;
    private String checker;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getHomeworkPictureId() {
        return homeworkPictureId;
    }

    public void setHomeworkPictureId(String homeworkPictureId) {
        this.homeworkPictureId = homeworkPictureId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

}
