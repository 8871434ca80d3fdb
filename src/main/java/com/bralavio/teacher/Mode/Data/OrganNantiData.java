/*
 * Holds one record of strings and ints through setters and getters that store and return each
 * value unchanged, with no checks.
 */
package com.bralavio.teacher.Mode.Data;

public class OrganNantiData {

    /**
     * chilName and childName are separate fields with separate accessors, so setting one leaves
     * the other untouched and a reader must use the same one the writer filled.
     */
    private String chilName,childImg,childName,className,createTime,problemPictureId,problemPicturePath,subject;
    /**
     * resolutionStatus and type read 0 until set, and nothing here limits their range.
     */
    private int resolutionStatus,type;


    public String getChilName() {
        return chilName;
    }

    public String getChildImg() {
        return childImg;
    }

    public String getChildName() {
        return childName;
    }

    public String getClassName() {
        return className;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getProblemPictureId() {
        return problemPictureId;
    }

    /**
     * Returns the path exactly as stored; nothing here ties it to problemPictureId, so the two can
     * disagree if only one is set.
     */
    public String getProblemPicturePath() {
        return problemPicturePath;
    }

    public int getResolutionStatus() {
        return resolutionStatus;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public void setChilName(String chilName) {
        this.chilName = chilName;
    }

    public void setChildImg(String childImg) {
        this.childImg = childImg;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setProblemPictureId(String problemPictureId) {
        this.problemPictureId = problemPictureId;
    }

    public void setProblemPicturePath(String problemPicturePath) {
        this.problemPicturePath = problemPicturePath;
    }

    public void setResolutionStatus(int resolutionStatus) {
        this.resolutionStatus = resolutionStatus;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }
}
