/*
 * Persists one file-key record through LitePal: extending DataSupport lets instances be saved and
 * queried as rows, with each private field mapped to a column. All eight fields are plain strings
 * copied in and out by the getters and setters with no checks, so the formats of time, type and
 * the rest are whatever callers store.
 */
package com.bralavio.teacher.Mode.Data;

import org.litepal.crud.DataSupport;

public class FileKeyInfo extends DataSupport {
    private String fileKey;
    private String localFileKey;
    private String time;
    private String describe;
    private String object;
    private String userInfo;
    private String subject;
    private String type;

    public String getDescribe() {
        return describe;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getLocalFileKey() {
        return localFileKey;
    }

    public String getObject() {
        return object;
    }

    public String getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setLocalFileKey(String localFileKey) {
        this.localFileKey = localFileKey;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The object field is left out. From localFileKey onward, each value's closing quote runs
     * straight into the next label, giving text such as localFileKey='k'time='t'describe='d'.
     */
    @Override
    public String toString() {
        return "FileKeyInfo{" +
                "fileKey='" + fileKey + '\'' +
                ", localFileKey='" + localFileKey +
                "'time='" + time +
                "'describe='" + describe +
                "'userInfo='" + userInfo +
                "'subject='" + subject +
                "'type='" + type +
                "'}";
    }
}
