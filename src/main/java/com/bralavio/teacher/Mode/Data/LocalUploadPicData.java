/*
 * Holds one locally captured picture record for the upload flow as a LitePal row. Extending
 * DataSupport lets callers persist and query instances through LitePal, with each private field
 * becoming a column. Serializable lets the same object be handed between Android components.
 * Upload progress lives in the isUpload flag and in derverFileId, which the class Javadoc
 * describes as the id each image gets after upload. The class itself holds no logic beyond plain
 * field access and a debug string.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * json数据
 *
 *type: 数据类型 “homework” “school”
 *vipId: 服务Id
 *studentName：学生名字
 *subject：科目（homework”使用)
 *fileLocalPath：本地image文件路径
 *filekeys：每个image对象的文件路径key
 *derverFileId：每个image对象的文件上传后id
 *isUpload：是否上传到服务器  0——未上传  1——已上传
 */
public class LocalUploadPicData extends DataSupport implements Serializable{
    /**
     * The class Javadoc names the values "homework" and "school", but nothing here checks them, so
     * any string is stored as given.
     */
    private String type;
    private String vipId;
    private String studentName;
    private String subject;
    private String fileLocalPath;
    private String filekeys;
    private String derverFileId;
    private int isUpload=0;//0为默认值
    /**
     * This is a plain string with no entry in the class Javadoc; it is stored, printed by toString
     * and otherwise untouched here.
     */
    private String oldFileKey;
    private int isBlurry=0;//0 表示为否，1为是
    /**
     * Both timestamps are zero until their setters run, and they are raw longs with no unit or
     * clock fixed by this class.
     */
    private long createTime;
    private long uploadTime;
    /**
     * This selection flag is false by default and is the one field toString leaves out, so logs of
     * a selected and an unselected row look alike.
     */
    private boolean select = false;
    /**
     * picFrom, problemId and userId are free strings not covered by the class Javadoc; the class
     * applies no format or check to them.
     */
    private String picFrom;
    private String problemId;
    private String userId;

    public long getCreateTime() {
        return createTime;

    }

    public String getDerverFileId() {
        return derverFileId;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public String getFilekeys() {
        return filekeys;
    }

    public int getIsBlurry() {
        return isBlurry;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getOldFileKey() {
        return oldFileKey;
    }

    public String getPicFrom() {
        return picFrom;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getVipId() {
        return vipId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDerverFileId(String derverFileId) {
        this.derverFileId = derverFileId;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public void setFilekeys(String filekeys) {
        this.filekeys = filekeys;
    }

    public void setIsBlurry(int isBlurry) {
        this.isBlurry = isBlurry;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setOldFileKey(String oldFileKey) {
        this.oldFileKey = oldFileKey;
    }

    public void setPicFrom(String picFrom) {
        this.picFrom = picFrom;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    /**
     * Concatenates every field except select; a null String field prints as the text null rather
     * than throwing.
     */
    @Override
    public String toString() {
        return "LocalUploadPicData{" +
                "type='" + type + '\'' +
                ", vipId='" + vipId + '\'' +
                ", studentName='" + studentName + '\'' +
                ", subject='" + subject + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", filekeys='" + filekeys + '\'' +
                ", derverFileId='" + derverFileId + '\'' +
                ", isUpload=" + isUpload +
                ", oldFileKey='" + oldFileKey + '\'' +
                ", isBlurry=" + isBlurry +
                ", createTime=" + createTime +
                ", uploadTime=" + uploadTime +
                ", picFrom='" + picFrom + '\'' +
                ", problemId='" + problemId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
