/*
 * Bundles one record: a child-info JSON element, raw JSON arrays for subject homework, check-in
 * pictures, learning state and voice keys, plus a suggestion text and a push id. Three nested
 * holders describe per-subject homework, unfinished items and single homework images. The outer
 * class stores only JSON trees and never builds those holders itself. SubjectData and
 * UnfinisheData are inner classes that need an enclosing HouseEditData, while ImageData is static
 * and can be created on its own.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class HouseEditData {
    /**
     * A JsonElement rather than a JsonObject, so it may hold JsonNull or a primitive; readers
     * should check isJsonObject() before reading members.
     */
    private JsonElement childInfo;
    private JsonArray subjectHomeworkList;
    private JsonArray checkInPictureList;
    private JsonArray learningState;
    private String suggestion;
    /**
     * Both arrays and the strings are stored and returned as given, with no copying or checks in
     * either direction.
     */
    private JsonArray voiceKeyList;
    private String pushId;

    public JsonArray getCheckInPictureList() {
        return checkInPictureList;
    }

    public JsonElement getChildInfo() {
        return childInfo;
    }

    public JsonArray getLearningState() {
        return learningState;
    }

    public String getPushId() {
        return pushId;
    }

    public JsonArray getSubjectHomeworkList() {
        return subjectHomeworkList;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public JsonArray getVoiceKeyList() {
        return voiceKeyList;
    }

    public void setCheckInPictureList(JsonArray checkInPictureList) {
        this.checkInPictureList = checkInPictureList;
    }

    public void setChildInfo(JsonElement childInfo) {
        this.childInfo = childInfo;
    }

    public void setLearningState(JsonArray learningState) {
        this.learningState = learningState;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setSubjectHomeworkList(JsonArray subjectHomeworkList) {
        this.subjectHomeworkList = subjectHomeworkList;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setVoiceKeyList(JsonArray voiceKeyList) {
        this.voiceKeyList = voiceKeyList;
    }

    /**
     * Per-subject homework state. startTime and endTime are longs defaulting to 0, and nothing
     * checks that startTime is not after endTime. canCorrect stays false and finishState stays 0
     * until set.
     */
    public class SubjectData {
        private String subject;
        private boolean canCorrect;
        private long endTime;
        private long startTime;
        /**
         * Both lists stay raw JsonArrays rather than lists of UnfinisheData or ImageData, so
         * callers convert the elements themselves.
         */
        private JsonArray unfinishedList;
        private JsonArray homeworkPictureList;
        private int finishState;

        public long getEndTime() {
            return endTime;
        }

        public int getFinishState() {
            return finishState;
        }

        public JsonArray getHomeworkPictureList() {
            return homeworkPictureList;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getSubject() {
            return subject;
        }

        public JsonArray getUnfinishedList() {
            return unfinishedList;
        }

        public boolean isCanCorrect() {
            return canCorrect;
        }

        public void setCanCorrect(boolean canCorrect) {
            this.canCorrect = canCorrect;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFinishState(int finishState) {
            this.finishState = finishState;
        }

        public void setHomeworkPictureList(JsonArray homeworkPictureList) {
            this.homeworkPictureList = homeworkPictureList;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUnfinishedList(JsonArray unfinishedList) {
            this.unfinishedList = unfinishedList;
        }
    }

    /**
     * An inner class, so creating one outside HouseEditData needs an existing instance, as in
     * record.new UnfinisheData(); active is an int that defaults to 0.
     */
    public class UnfinisheData {
        private int active;
        private String name;
        private String content;

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Static, unlike the other two nested classes, so it can be created with new
     * HouseEditData.ImageData() and passed around without an outer object. It carries a local path
     * and a remote file id side by side, and neither is derived from the other or from image.
     */
    public static class ImageData {
        private String homeworkPictureId;
        private String image;
        private int correctStatus;
        private String type;
        private String localPath;
        private String derverFileId;//公网地址

        public int getCorrectStatus() {
            return correctStatus;
        }

        public String getDerverFileId() {
            return derverFileId;
        }

        public String getHomeworkPictureId() {
            return homeworkPictureId;
        }

        public String getImage() {
            return image;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getType() {
            return type;
        }

        public void setCorrectStatus(int correctStatus) {
            this.correctStatus = correctStatus;
        }

        public void setDerverFileId(String derverFileId) {
            this.derverFileId = derverFileId;
        }

        public void setHomeworkPictureId(String homeworkPictureId) {
            this.homeworkPictureId = homeworkPictureId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Includes all six fields and quotes the string ones, as in
         * ImageData{homeworkPictureId='p1', image='i', correctStatus=0, type='t', localPath='/x',
         * derverFileId='null'}. An unset string prints as 'null' inside quotes, the same as the
         * literal text "null".
         */
        @Override
        public String toString() {
            return "ImageData{" +
                    "homeworkPictureId='" + homeworkPictureId + '\'' +
                    ", image='" + image + '\'' +
                    ", correctStatus=" + correctStatus +
                    ", type='" + type + '\'' +
                    ", localPath='" + localPath + '\'' +
                    ", derverFileId='" + derverFileId + '\'' +
                    '}';
        }
    }
}
