/*
 * Keeps three ways to reach one picture (a file id, a local file path and a URL) beside a type
 * string and an int upload field; strings start null and upload starts at 0.
 */
package com.bralavio.teacher.Mode.Data;

public class CheckInPicData
{
    private String derverFileId; //服务器端的文件id
    private String fileLocalPath; //文件的本地路径
    private String picUrl; //图片的Url
    private String type;
    /**
     * Plain int with no named values defined here; 0 until setUpload is called.
     */
    private int upload; //是否修改或者重新上传

    public String getDerverFileId()
    {
        return derverFileId;
    }

    public String getFileLocalPath()
    {
        return fileLocalPath;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public String getType()
    {
        return type;
    }

    public int getUpload()
    {
        return upload;
    }

    public void setDerverFileId(String derverFileId)
    {
        this.derverFileId = derverFileId;
    }

    public void setFileLocalPath(String fileLocalPath)
    {
        this.fileLocalPath = fileLocalPath;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUpload(int upload)
    {
        this.upload = upload;
    }
}
