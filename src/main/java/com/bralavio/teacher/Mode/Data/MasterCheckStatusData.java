/*
 * Holds the audit state of a registration together with a name, a phone number and a failure
 * reason. The four STUTAS_ constants give the values 1 to 4 that status is expected to hold.
 * Serializable lets an instance be passed between components.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class MasterCheckStatusData implements Serializable {
    /**
     * 未注册
     */
    public final static int STUTAS_UNRIGTER = 1;
    /**
     * 审核中
     */
    public final static int STUTAS_CHECK_ING = 2;
    /**
     * 失败
     */
    public final static int STUTAS_CHECK_FAILED = 3;
    /**
     * 通过
     */
    public final static int STUTAS_CHECK_SUCCESS = 4;
    /**
     * Defaults to 0, which matches none of the STUTAS_ constants, until it is set.
     */
    private int status;
    private String curatorName;
    private String auditFailureReason;
    private String phone;

    public String getAuditFailureReason() {
        return auditFailureReason;
    }

    public String getCuratorName() {
        return curatorName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public void setAuditFailureReason(String auditFailureReason) {
        this.auditFailureReason = auditFailureReason;
    }

    public void setCuratorName(String curatorName) {
        this.curatorName = curatorName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
