/*
 * Holds nine strings and an int type with pass-through setters and getters, and is marked
 * Serializable so the whole object can be written with Java object serialization.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field; with no serialVersionUID declared, one is
 * computed from the class shape, so adding, removing or retyping a field makes objects written
 * earlier fail to read back.
 */
public class OrganStudentData implements Serializable {

    private String createTime,fileKey,grade,name,photo,problemId,school,subject;
    private String vipId;
    /**
     * type reads 0 until set, and nothing here restricts which values it may take.
     */
    private int type;

    public String getCreateTime() {
        return createTime;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getSchool() {
        return school;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public String getVipId() {
        return vipId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }
}
