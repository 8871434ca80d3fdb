package com.bralavio.teacher.Mode.Data;

/**
 * WeChat's reply to the OAuth code exchange (keys as WeChat sends them).
 */
public class WeiXinReturnData
{
    private String access_token;
    private String openid;


    public String getAccess_token()
    {
        return access_token;
    }

    public String getOpenid()
    {
        return openid;
    }

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }

    public void setOpenid(String openid)
    {
        this.openid = openid;
    }
}
