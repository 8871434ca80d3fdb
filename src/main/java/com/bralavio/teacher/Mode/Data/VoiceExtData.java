/*
 * Carries a username and a photo URL, with a toString that prints both inside braces, each value
 * in single quotes.
 */
package com.bralavio.teacher.Mode.Data;

public class VoiceExtData {


    private String username;
    private String photourl;

    public String getPhotourl() {
        return photourl;
    }

    public String getUsername() {
        return username;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "{" +
                "username:'" + username + '\'' +
                ", photourl:'" + photourl + '\'' +
                '}';
    }

}
