/*
 * Holds one problem-picture record: the child's name and image, a creation time string, the
 * picture path and id, a resolution status and a teacher comment. teacherComment is kept as a Gson
 * JsonElement rather than a fixed type, so the field accepts whatever JSON shape arrives. Callers
 * must check isJsonObject or isJsonPrimitive before reading it.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonElement;

public class MasterProblem {
    /**
     * childName : 小明
     * createTime : 2016-12-24 20:31:12
     * teacherComment : {}
     * problemPicturePath : b2d182fc0a094dc6b5594aa107a3b952.jpg
     * childImg : 1b80dc4083a241afa8694d7b94d2450d.jpg
     * resolutionStatus : 0
     * problemPictureId : 126
     */

    private String childName;
    private String createTime;
    /**
     * An object in the sample, text when the server sends a message.
     */
    private JsonElement teacherComment;
    private String problemPicturePath;
    private String childImg;
    /**
     * Defaults to 0 when the key is absent.
     */
    private int resolutionStatus;
    /**
     * This id is a String although the sample gives a number; Gson turns 126 into the text "126".
     */
    private String problemPictureId;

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

    public JsonElement getTeacherComment() {
        return teacherComment;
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

    public void setTeacherComment(JsonElement teacherComment) {
        this.teacherComment = teacherComment;
    }
}
