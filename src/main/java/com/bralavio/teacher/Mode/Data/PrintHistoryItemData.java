/*
 * Serializable record for one print-history entry, holding ids, file name, PDF URL, subject,
 * creation time and an int status, all stored as given with no validation.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class PrintHistoryItemData implements Serializable {
    /**
     * Creation time stays a String, so any formatting or sorting by date must parse it elsewhere.
     */
    private String createTime;
    private String fileName;
    private String pdfUrl;
    /**
     * printingId and questionRecommendRecordId are separate string ids, and nothing here links
     * them.
     */
    private String printingId;
    private String questionRecommendRecordId;
    /**
     * Status is a bare int with no constants here; an unset value reads as 0.
     */
    private int status;
    private String subject;

    public String getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPrintingId() {
        return printingId;
    }

    public String getQuestionRecommendRecordId() {
        return questionRecommendRecordId;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPrintingId(String printingId) {
        this.printingId = printingId;
    }

    public void setQuestionRecommendRecordId(String questionRecommendRecordId) {
        this.questionRecommendRecordId = questionRecommendRecordId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
