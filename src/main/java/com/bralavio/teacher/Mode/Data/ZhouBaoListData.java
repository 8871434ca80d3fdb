/*
 * Holds one entry with begin and end times as strings, a list of per-subject learning scores and
 * four knowledge counts. Each field is set and read directly, with no checks.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class ZhouBaoListData {
    /**
     * Null until set; the list is stored and returned by reference.
     */
    private List<LearningScoreListBean> learningScoreList;
    /**
     * The three mastery counts and totalKnowledgeNum are stored separately. Nothing here checks
     * that, say, 3 + 5 + 2 equals a total of 10, so callers must not assume the sum holds.
     */
    private int masterInfirmlyKnowledgeNum;
    private int masterWellKnowledgeNum;
    private int notMasteredKnowledgeNum;
    /**
     * Both times stay strings, and no order between begin and end is checked.
     */
    private String beginTime;
    private String endTime;
    private int totalKnowledgeNum;

    public List<LearningScoreListBean> getLearningScoreList() {
        return learningScoreList;
    }

    public int getMasterInfirmlyKnowledgeNum() {
        return masterInfirmlyKnowledgeNum;
    }

    public int getMasterWellKnowledgeNum() {
        return masterWellKnowledgeNum;
    }

    public int getNotMasteredKnowledgeNum() {
        return notMasteredKnowledgeNum;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTotalKnowledgeNum() {
        return totalKnowledgeNum;
    }

    public void setLearningScoreList(List<LearningScoreListBean> learningScoreList) {
        this.learningScoreList = learningScoreList;
    }

    public void setMasterInfirmlyKnowledgeNum(int masterInfirmlyKnowledgeNum) {
        this.masterInfirmlyKnowledgeNum = masterInfirmlyKnowledgeNum;
    }

    public void setMasterWellKnowledgeNum(int masterWellKnowledgeNum) {
        this.masterWellKnowledgeNum = masterWellKnowledgeNum;
    }

    public void setNotMasteredKnowledgeNum(int notMasteredKnowledgeNum) {
        this.notMasteredKnowledgeNum = notMasteredKnowledgeNum;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTotalKnowledgeNum(int totalKnowledgeNum) {
        this.totalKnowledgeNum = totalKnowledgeNum;
    }

    /**
     * One subject name with its learning score as a double.
     */
    public static class LearningScoreListBean {
        private double learningScore;
        private String subject;

        public double getLearningScore() {
            return learningScore;
        }

        public String getSubject() {
            return subject;
        }

        public void setLearningScore(double learningScore) {
            this.learningScore = learningScore;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
