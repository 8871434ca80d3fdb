/*
 * Serializable record for a printable web document: its printing and question ids, file name,
 * subject, creation time, int status and type, plus four links to the original question. The links
 * vary on two axes, HTML or PDF and with or without answers, so each combination has its own field
 * and getter. Every field is a String or int, which keeps the whole object serializable.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class PrintWebData implements Serializable {
    private String createTime;
    private String fileName;
    /**
     * The four URL fields form a two-by-two set: question only as HTML or PDF, and question with
     * answer as HTML or PDF. Any of them may be null if not supplied.
     */
    private String originQuestionHtmlUrl;
    private String originQuestionPdfUrl;
    private String originQuestionWithAnswerHtmlUrl;
    private String originQuestionWithAnswerPdfUrl;
    private String printingId;
    /**
     * Spelled with a lower-case i, unlike questionId in the other holders, so its accessors are
     * getQuestionid and setQuestionid.
     */
    private String questionid;
    /**
     * status and type are bare ints with no constants here, and both read 0 until set.
     */
    private int status;
    private String subject;
    private int type;

    public String getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOriginQuestionHtmlUrl() {
        return originQuestionHtmlUrl;
    }

    public String getOriginQuestionPdfUrl() {
        return originQuestionPdfUrl;
    }

    public String getOriginQuestionWithAnswerHtmlUrl() {
        return originQuestionWithAnswerHtmlUrl;
    }

    public String getOriginQuestionWithAnswerPdfUrl() {
        return originQuestionWithAnswerPdfUrl;
    }

    public String getPrintingId() {
        return printingId;
    }

    public String getQuestionid() {
        return questionid;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOriginQuestionHtmlUrl(String originQuestionHtmlUrl) {
        this.originQuestionHtmlUrl = originQuestionHtmlUrl;
    }

    public void setOriginQuestionPdfUrl(String originQuestionPdfUrl) {
        this.originQuestionPdfUrl = originQuestionPdfUrl;
    }

    public void setOriginQuestionWithAnswerHtmlUrl(String originQuestionWithAnswerHtmlUrl) {
        this.originQuestionWithAnswerHtmlUrl = originQuestionWithAnswerHtmlUrl;
    }

    public void setOriginQuestionWithAnswerPdfUrl(String originQuestionWithAnswerPdfUrl) {
        this.originQuestionWithAnswerPdfUrl = originQuestionWithAnswerPdfUrl;
    }

    public void setPrintingId(String printingId) {
        this.printingId = printingId;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }
}
