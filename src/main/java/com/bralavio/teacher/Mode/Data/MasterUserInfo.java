/*
 * Keeps one account's service codes, counts, contact and library values as private fields, each
 * written and read through a matching setter and getter with no checks or conversion.
 */
package com.bralavio.teacher.Mode.Data;

public class MasterUserInfo {
    /**
     * Every int field reads 0 until its setter runs, and the service constants below run from 1 to
     * 4, so a serviceType left unset matches none of them.
     */
    private int serviceStatus,serviceType,studentNum;
    /**
     * String fields start as null, so any of these getters returns null when its setter was never
     * called.
     */
    private String photo,endSignTime,libId,orgName,phone,schoolName;
    private int teacherNum,libService,auditNum;

    /**
     * The four service codes are distinct ints from 1 to 4, so getServiceType can be compared to
     * them with == or used in a switch.
     */
    public static final int YX_SERVICE = 1;
    public static final int VIP_SERVICE = 2;//VIP服务
    public static final int KING_SERVICE = 3;
    public static final int SCHOOL_SERVICE = 4;//校园服务

    public int getAuditNum() {
        return auditNum;
    }

    public String getEndSignTime() {
        return endSignTime;
    }

    public String getLibId() {
        return libId;
    }

    public int getLibService() {
        return libService;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getTeacherNum() {
        return teacherNum;
    }

    public void setAuditNum(int auditNum) {
        this.auditNum = auditNum;
    }

    public void setEndSignTime(String endSignTime) {
        this.endSignTime = endSignTime;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public void setLibService(int libService) {
        this.libService = libService;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * Stores the code as given; a value outside 1 to 4 is kept unchanged and equals none of the
     * constants above.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public void setTeacherNum(int teacherNum) {
        this.teacherNum = teacherNum;
    }
}
