/*
 * Holds one submission record keyed by pushId: a suggestion text, a list of voice-key maps, an int
 * type, a vipId, named learning-state scores and per-subject homework records. The outer class and
 * its three static nested classes all implement Serializable, so one instance can go through Java
 * serialization together with its nested lists. Three list getters (two here, one on SubhecctData)
 * create and keep an empty ArrayList on first read, so callers can add to the returned list
 * without calling the setter.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
public class HouseEditSubmitData implements Serializable {


    private String pushId;//	推送的唯一标识
    private String suggestion;//	老师的学习建议
    /**
     * Unlike the other two outer lists, this one has no empty default and reads null until set;
     * the list and its maps must be serializable, or writing the object throws
     * NotSerializableException.
     */
    private List<Map<String,String>>  voiceKeyList;
    private int type;//	推送批改类型
    private String vipId;
    private List<leandata>learningState;
    private  List<SubhecctData> subjectHomeworkList;

    public List<leandata> getLearningState() {
        // A null field is replaced by a new ArrayList that stays in the field, so later calls
        // return the same list and anything added to it persists here.
        if(learningState==null){
            learningState = new ArrayList<>();
        }
        return learningState;
    }

    public String getPushId() {
        return pushId;
    }

    public List<SubhecctData> getSubjectHomeworkList() {
        // Same lazy default; after setSubjectHomeworkList(null), the next call starts a fresh
        // empty list and earlier entries are gone.
        if(subjectHomeworkList==null){
            subjectHomeworkList = new ArrayList<>();
        }
        return subjectHomeworkList;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public int getType() {
        return type;
    }

    public String getVipId() {
        return vipId;
    }

    public List<Map<String, String>> getVoiceKeyList() {
        return voiceKeyList;
    }

    public void setLearningState(List<leandata> learningState) {
        this.learningState = learningState;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setSubjectHomeworkList(List<SubhecctData> subjectHomeworkList) {
        this.subjectHomeworkList = subjectHomeworkList;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setVoiceKeyList(List<Map<String, String>> voiceKeyList) {
        this.voiceKeyList = voiceKeyList;
    }

    public static class leandata implements  Serializable{
        private  String name;
        private  int score;

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
    /**
     * Times are plain longs that read 0 when unset, and they are stored without any check that
     * endTime follows startTime.
     */
    public static class SubhecctData implements  Serializable{
        private List<Unfinsih> unfinishedList;//	未完成原因列表
        private int finishState;//	是否完成当前科目题目
        private String subject;//	科目
        private long endTime;//	当前科目结束时间
        private long startTime;//	当前科目开始时间


        public long getEndTime() {
            return endTime;
        }

        public int getFinishState() {
            return finishState;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getSubject() {
            return subject;
        }

        public List<Unfinsih> getUnfinishedList() {
            // Each SubhecctData creates its own list here, so two records never share one by
            // default.
            if(unfinishedList ==null){
                unfinishedList= new ArrayList<>();
            }
            return unfinishedList;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFinishState(int finishState) {
            this.finishState = finishState;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUnfinishedList(List<Unfinsih> unfinishedList) {
            this.unfinishedList = unfinishedList;
        }
    }

    /**
     * Its int active flag is 0 until set, and this class gives its values no meaning.
     */
    public static class Unfinsih implements  Serializable{
        private  String name;
        private  String content;
        private  int active;

        public int getActive() {
            return active;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
