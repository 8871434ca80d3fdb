/*
 * Holds a registration audit status together with a name, a phone number and a failure reason. The
 * accessors for auditFailureReason and phone use other names, FailReason and PhoneNumber, so code
 * must call those methods. A field-name mapper such as Gson still fills the fields from the keys
 * auditFailureReason and phone.
 */
package com.bralavio.teacher.Mode.Data;

public class MasterRegStatusData {
    /**
     * status : 3
     * auditFailureReason : 审核未通过 qqqq
     */

    private int status;
    private String curatorName;
    private String auditFailureReason;
    private String phone;

    public String getCuratorName() {
        return curatorName;
    }

    public String getFailReason() {
        return auditFailureReason;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public void setCuratorName(String curatorName) {
        this.curatorName = curatorName;
    }

    public void setFailReason(String auditFailureReason) {
        this.auditFailureReason = auditFailureReason;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
