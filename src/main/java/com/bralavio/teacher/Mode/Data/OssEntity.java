/*
 * Carries everything one OSS upload needs in seven string fields with plain accessors and no
 * checks; an unset field reads null. The three credential fields form one STS set: the token is
 * only accepted together with the key id and key secret it was issued with, so all three must come
 * from the same grant.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * Temporary OSS credentials and target of one upload: the bucket, endpoint and STS token,
 * the local file to send (filePath) and the object path to store it at (uploadImgPath).
 */
public class OssEntity
{
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    /**
     * Bucket and endpoint together pick where the object lands; the object key inside the bucket
     * comes from uploadImgPath.
     */
    private String bucket;
    private String uploadImgPath;
    private String filePath;


    public String getAccessKeyId()
    {
        return accessKeyId;
    }

    public String getAccessKeySecret()
    {
        return accessKeySecret;
    }

    public String getBucket()
    {
        return bucket;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getSecurityToken()
    {
        return securityToken;
    }

    public String getUploadImgPath()
    {
        return uploadImgPath;
    }

    public void setAccessKeyId(String accessKeyId)
    {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret)
    {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucket(String bucket)
    {
        this.bucket = bucket;
    }

    public void setEndpoint(String endpoint)
    {
        this.endpoint = endpoint;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setSecurityToken(String securityToken)
    {
        this.securityToken = securityToken;
    }

    public void setUploadImgPath(String uploadImgPath)
    {
        this.uploadImgPath = uploadImgPath;
    }
}
