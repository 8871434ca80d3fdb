/*
 * Holds one history entry: push time and id, an int type, a reply text and the list of pushed
 * pictures. homeworkPictureList is a raw Gson JsonArray whose element layout this class does not
 * define, and every getter returns its field unchanged, null when it was never set.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class HouseHistoryData {

    private String pushTime;//	推送时间
    private  String pushId;//	推送ID
    private int type;//	类型
    private String suggest;//老师回复
    private JsonArray homeworkPictureList;//推送照片列表

    public JsonArray getHomeworkPictureList() {
        return homeworkPictureList;
    }

    public String getPushId() {
        return pushId;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getSuggest() {
        return suggest;
    }

    public int getType() {
        return type;
    }

    public void setHomeworkPictureList(JsonArray homeworkPictureList) {
        this.homeworkPictureList = homeworkPictureList;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setType(int type) {
        this.type = type;
    }
}
