/*
 * Carries the result of a login as plain fields: an access token, the user's id and mobile number,
 * a single role type and a list of role types. It has no logic, so each getter returns null until
 * a setter or a JSON mapper fills the field.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class LoginData {
    private String accessToken;
    private String roleType;
    private List<String> roleTypeList;
    private String userId;
    private String userMobile;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRoleType() {
        return roleType;
    }

    public List<String> getRoleTypeList() {
        return roleTypeList;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleTypeList(List<String> roleTypeList) {
        this.roleTypeList = roleTypeList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
