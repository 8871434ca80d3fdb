package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonElement;

/**
 * 语音对象——用于问题详情中语音
 */

public class OrganProlbemDetailData {
    /**
     * Stores a key, a duration kept as text and two unparsed Gson JsonElement values; each
     * accessor passes its value through unchanged.
     */
    private String voiceKey,duration;
    private JsonElement answer,knowHow;//接受的json数据

    public JsonElement getAnswer() {
        return answer;
    }

    public String getDuration() {
        return duration;
    }

    public JsonElement getKnowHow() {
        return knowHow;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    public void setAnswer(JsonElement answer) {
        this.answer = answer;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setKnowHow(JsonElement knowHow) {
        this.knowHow = knowHow;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    @Override
    public String toString() {
        // Each label follows the previous value with no separator, so voiceKey k1 and duration 5
        // start the text as voiceKey:k1duration:5answer:.
        return "voiceKey:"+voiceKey+"duration:"+duration+
                "answer:"+answer+"knowHow:"+knowHow;
    }
}
