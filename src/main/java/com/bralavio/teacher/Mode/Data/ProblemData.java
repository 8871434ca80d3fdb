/*
 * Plain holder for one problem-list entry: child name and image, creation time, problem picture id
 * and path, an int resolution status, subject and an int type. The problem picture fields and
 * resolutionStatus match those in PProblemDetailData, though nothing here converts between the
 * two.
 */
package com.bralavio.teacher.Mode.Data;

public class ProblemData {
    /**
     * chilName and childName are two separate fields with their own accessors. Setting one leaves
     * the other unchanged, so code must read the one that was filled.
     */
    private String chilName;
    private String childImg;
    private String childName;
    private String createTime;
    private String problemPictureId;
    private String problemPicturePath;
    /**
     * Left unset, resolutionStatus and type both read 0.
     */
    private int resolutionStatus;
    private String subject;
    private int type;

    public String getChilName() {
        return chilName;
    }

    public String getChildImg() {
        return childImg;
    }

    public String getChildName() {
        return childName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getProblemPictureId() {
        return problemPictureId;
    }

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
