package com.bralavio.teacher.Mode.Data;

/**
 * Holds one voice clip's key, duration text and download path, plus a select flag that only its
 * own getter and setter touch.
 */
public class VoiceData {
    private String voiceKey;
    private String duration;//时长
    private String voiceDownPath;
    /**
     * Starts false and is not part of toString.
     */
    private boolean select;

    public String getDuration() {
        return duration;
    }

    public String getVoiceDownPath() {
        return voiceDownPath;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVoiceDownPath(String voiceDownPath) {
        this.voiceDownPath = voiceDownPath;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "VoiceData{" +
                "voiceKey='" + voiceKey + '\'' +
                ", duration='" + duration + '\'' +
                ", voiceDownPath='" + voiceDownPath + '\'' +
                '}';
    }
}
