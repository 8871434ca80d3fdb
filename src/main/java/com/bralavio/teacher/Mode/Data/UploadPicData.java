/*
 * Holds the state of one picture for an upload: its local file path, file keys, subject, student
 * name, vipId, derverFileId and two int status flags. Every field is read and written through
 * plain getters and setters with no checks, so each String may be null and the ints take any
 * value. Being Serializable, a whole instance can be passed on wherever objects are serialized.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class UploadPicData implements Serializable{

    private int type;
    private String filekeys;
    private String fileLocalPath;
    private String subject;
    private String studentName;
    private String vipId;
    private String derverFileId;
    private String oldFileKey;
    /**
     * Both flags start at 0 explicitly, the same value Java gives an int field by default. Only
     * setIsUpload and setPicStatus change them, and neither checks the range.
     */
    private int isUpload=0;
    private int picStatus=0;

    public String getSubject() {
        return subject;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getVipId() {
        return vipId;
    }

    public String getDerverFileId() {
        return derverFileId;
    }

    public void setDerverFileId(String derverFileId) {
        this.derverFileId = derverFileId;
    }

    public int getPicStatus() {
        return picStatus;
    }

    public void setPicStatus(int picStatus) {
        this.picStatus = picStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilekeys() {
        return filekeys;
    }

    public void setFilekeys(String filekeys) {
        this.filekeys = filekeys;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

}
