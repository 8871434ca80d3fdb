/*
 * Carries a teacher's name, an int type, an int status code and an audit failure reason, with
 * accessors and a toString that prints all four.
 */
package com.bralavio.teacher.Mode.Data;

public class InfoStatus {

    private String teacherName;
    private int type;
    private int status;
    /**
     * The reason is set independently of status, and nothing here clears it when the status
     * changes.
     */
    private String auditFailureReason;

    public String getAuditFailureReason() {
        return auditFailureReason;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getType() {
        return type;
    }

    public void setAuditFailureReason(String auditFailureReason) {
        this.auditFailureReason = auditFailureReason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "InfoStatus{" +
                "teacherName='" + teacherName + '\'' +
                "type='" + type + '\'' +
                ", status='" + status +
                '\'' + ", auditFailureReason='" + auditFailureReason + '\'' +
                '}';
    }
}
