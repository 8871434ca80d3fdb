/*
 * Plain data holder for one selectable question image: its source text, difficulty level, error
 * rate, image key, homework and in-homework ids, knowledge name, a recommendation flag with a list
 * of reason codes, a selection flag, a nested recommendation object and a list position. Every
 * accessor only reads or writes its own field, and nothing is computed, checked or defaulted, so
 * unset reference fields stay null and int fields stay 0.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class SelectImageData {
    /**原文字*/
    private String questionJson;
    /**题的等级*/
    private int difficultyLevel;
    /**错误率*/
    private int errorRate;
    /**图片url*/
    private String filekey;
    private String howDetailSortIdStr;
    private String moduleName;
    /**分类*/
    private int catetype;
    /**作业id*/
    private String homeworkId;
    /**作业内的id*/
    private String homeworkPictureId;
    /**知识点名*/
    private String knowledgeName;
    /**推荐*/
    private int recommed;
    /**推荐的原因*/
    private List<Integer> reson;
    /**是否选中*/
    private int select;

    /**
     * Nested object of type PCuotiRecommdData, stored and returned exactly as given, with no null
     * check.
     */
    private PCuotiRecommdData recommdData;
    /**位置*/
    private int position;

    public int getCatetype() {
        return catetype;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public int getErrorRate() {
        return errorRate;
    }

    public String getFilekey() {
        return filekey;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getHomeworkPictureId() {
        return homeworkPictureId;
    }

    public String getHowDetailSortIdStr() {
        return howDetailSortIdStr;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Position is whatever the caller sets; nothing here keeps it in step with an index in any
     * list.
     */
    public int getPosition() {
        return position;
    }

    public String getQuestionJson() {
        return questionJson;
    }

    public PCuotiRecommdData getRecommdData() {
        return recommdData;
    }

    public int getRecommed() {
        return recommed;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes reason codes through it
     * changes this object's state too.
     */
    public List<Integer> getReson() {
        return reson;
    }

    /**
     * Selection is kept as an int rather than a boolean; no method here limits it to particular
     * values, so any int that is set comes back unchanged.
     */
    public int getSelect() {
        return select;
    }

    public void setCatetype(int catetype) {
        this.catetype = catetype;
    }

    public void setDifficultyLevel(int difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public void setErrorRate(int errorRate) {
        this.errorRate = errorRate;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setHomeworkPictureId(String homeworkPictureId) {
        this.homeworkPictureId = homeworkPictureId;
    }

    public void setHowDetailSortIdStr(String howDetailSortIdStr) {
        this.howDetailSortIdStr = howDetailSortIdStr;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuestionJson(String questionJson) {
        this.questionJson = questionJson;
    }

    public void setRecommdData(PCuotiRecommdData recommdData) {
        this.recommdData = recommdData;
    }

    public void setRecommed(int recommed) {
        this.recommed = recommed;
    }

    public void setReson(List<Integer> reson) {
        this.reson = reson;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
