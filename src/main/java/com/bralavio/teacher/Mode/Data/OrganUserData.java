/*
 * Holds one profile record of string and int fields with plain accessors, and is Serializable so
 * the whole object can be written with Java object serialization.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the identifier is computed from the class shape, so changing
 * any field breaks reading objects serialized before the change.
 */
public class OrganUserData implements Serializable {

    private String leagueName,idCon,organization,idFace;
    private String certification;
    private String name,photo,telephone,course;
    /**
     * studentCount is kept as a String, so callers must parse it before doing arithmetic, and a
     * missing value is null rather than 0.
     */
    private String orgId,studentCount;
    /**
     * These ints read 0 until set, so 0 cannot be told apart from a value that was never assigned.
     */
    private int approveStatus,sex;
    private int isFirst;

    public int getApproveStatus() {
        return approveStatus;
    }

    public String getCertification() {
        return certification;
    }

    public String getCourse() {
        return course;
    }

    public String getIdCon() {
        return idCon;
    }

    public String getIdFace() {
        return idFace;
    }

    /**
     * Returns the raw int; the class does not map it to true or false.
     */
    public int getIsFirst() {
        return isFirst;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setIdCon(String idCon) {
        this.idCon = idCon;
    }

    public void setIdFace(String idFace) {
        this.idFace = idFace;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
