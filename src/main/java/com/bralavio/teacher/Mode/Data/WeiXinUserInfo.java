/*
 * Maps WeChat's user info JSON onto plain fields whose names match the JSON keys, so a parser that
 * maps by field name fills them without annotations; renaming a field would break that mapping.
 * All fields have plain accessors, and toString prints every field.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * WeChat's user info reply (keys as WeChat sends them); sex is 1 male, 2 female, 0 unknown.
 */
public class WeiXinUserInfo
{
    /**
     * openid identifies the user within one app; unionid identifies the same user across the apps
     * of one WeChat open platform account and is only present when WeChat returns it.
     */
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    /**
     * The avatar address as WeChat sends it, kept as text.
     */
    private String headimgurl;


    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getHeadimgurl()
    {
        return headimgurl;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getOpenid()
    {
        return openid;
    }

    public String getProvince()
    {
        return province;
    }

    public int getSex()
    {
        return sex;
    }

    public String getUnionid()
    {
        return unionid;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setHeadimgurl(String headimgurl)
    {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setOpenid(String openid)
    {
        this.openid = openid;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setUnionid(String unionid)
    {
        this.unionid = unionid;
    }

    /**
     * Includes the nickname and both ids, so anything that logs this object writes them out.
     */
    @Override
    public String toString()
    {
        return "WeiXinUserInfo{" +
                "openid='" + openid + '\'' +
                ", unionid='" + unionid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
