/*
 * Describes one version record as text fields plus a separate isUpdate flag. Every field but
 * isUpdate is a String, including the needUpdate and isDelete flags, so readers compare text
 * rather than numbers. isNeedUpdate turns needUpdate into a boolean, and toString gives a one-line
 * dump of most fields.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class VersionInfo implements Serializable{

    private String createTime;
    private String fileKey;
    private String id;
    private String isDelete;
    private String issueNum;
    private String needUpdate;
    private String updateContent;
    private String version;
    private String versionType;
    /**
     * Set only through setUpdate and never derived from needUpdate, so the two can disagree.
     */
    private boolean isUpdate;


    public String getCreateTime() {
        return createTime;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getId() {
        return id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIssueNum() {
        return issueNum;
    }

    public String getNeedUpdate() {
        return needUpdate;
    }

    /**
     * True only when needUpdate is exactly "1"; "0", " 1" or "true" all give false. It calls
     * equals on the field, so needUpdate must be set first or a NullPointerException is thrown.
     */
    public boolean isNeedUpdate() {
        return needUpdate.equals("1");
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIssueNum(String issueNum) {
        this.issueNum = issueNum;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    @Override
    public String toString() {
        return "version:"+version+",fileKey:"+fileKey+",id:"+id+",versionType:"+versionType
                +",issueNum:"+issueNum+",createTime:"+createTime+",needUpdate:"+needUpdate
                +",isDelete:"+isDelete;
    }
}
