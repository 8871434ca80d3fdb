/*
 * Carries one student's study report: counts of knowledge points by mastery level, an overall
 * learning score, and lists for accuracy by date, knowledge-point proportions, question-type
 * mastery, skill mastery and modules. Nested bean classes each hold one row of a list. ModuleList
 * nests KnowledgePointMasteryListBean rows, which in turn nest KnowHowDetailListBean rows. Four
 * list getters (three on the report and one in ModuleList) create and store an empty list when the
 * field is null, so callers can iterate or add without a null check. The other list getters return
 * the field unchanged and may yield null.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyReportData implements Serializable {

//     "masterWellKnowledgeNum":"掌握良好的知识点数目",
//    "masterInfirmlyKnowledgeNum":"掌握薄弱的知识点数目",
//    "notMasteredKnowledgeNum":"未掌握的知识点数目",
//    "totalKnowledgeNum":"共计知识点数目",

    private int masterWellKnowledgeNum;
    private int masterInfirmlyKnowledgeNum;
    private int notMasteredKnowledgeNum;
    private int totalKnowledgeNum;


    /**
     * knowledgePointProportionList : [{"knowledgeName":"数论和计数","proportion":0.5}]
     * learningScore : 0.5
     * questionTypeMasteryList : [{"questionType":"填空","mastery":0.4}]
     */
    private List<AccuracyListBean> accuracyList;
    /**
     * Both proportion lists use KnowledgePointProportionListBean rows, each a knowledge name with
     * a fraction such as 0.5.
     */
    private List<KnowledgePointProportionListBean> knowledgePointProportionList;
    private List<KnowledgePointProportionListBean> otherKnowledgePointProportionList;
    /**
     * A fraction like the sample 0.5 above. It is stored as given, with no range check.
     */
    private double learningScore;
    private List<QuestionTypeMasteryListBean> questionTypeMasteryList;
    private List<SkillMasteryListBean> skillMasteryList;

    private List<ModuleList> moduleList;

    /**
     * Returns null when the list was never set, so callers must check before iterating.
     */
    public List<AccuracyListBean> getAccuracyList() {
        return accuracyList;
    }

    /**
     * Replaces a null field with a new empty list and keeps it, so an item added to the returned
     * list stays in the report. A later setKnowledgePointProportionList(null) puts the null back
     * until the next call to this getter.
     */
    public List<KnowledgePointProportionListBean> getKnowledgePointProportionList() {
        if (knowledgePointProportionList == null) {
            knowledgePointProportionList = new ArrayList<>();
        }
        return knowledgePointProportionList;
    }

    public double getLearningScore() {
        return learningScore;
    }

    public int getMasterInfirmlyKnowledgeNum() {
        return masterInfirmlyKnowledgeNum;
    }

    public int getMasterWellKnowledgeNum() {
        return masterWellKnowledgeNum;
    }

    /**
     * Uses the same lazy fill as the proportion list, so a report without modules yields an empty
     * list rather than null.
     */
    public List<ModuleList> getModuleList() {
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        }
        return moduleList;
    }

    public int getNotMasteredKnowledgeNum() {
        return notMasteredKnowledgeNum;
    }

    public List<KnowledgePointProportionListBean> getOtherKnowledgePointProportionList() {
        if (otherKnowledgePointProportionList == null) {
            otherKnowledgePointProportionList = new ArrayList<>();
        }
        return otherKnowledgePointProportionList;
    }

    /**
     * Unlike the proportion and module getters, this one does no null fill. A report where the
     * list was never set returns null.
     */
    public List<QuestionTypeMasteryListBean> getQuestionTypeMasteryList() {
        return questionTypeMasteryList;
    }

    /**
     * No null fill here either, so this returns null when the list is absent.
     */
    public List<SkillMasteryListBean> getSkillMasteryList() {
        return skillMasteryList;
    }

    public int getTotalKnowledgeNum() {
        return totalKnowledgeNum;
    }

    public void setAccuracyList(List<AccuracyListBean> accuracyList) {
        this.accuracyList = accuracyList;
    }

    public void setKnowledgePointProportionList(List<KnowledgePointProportionListBean> knowledgePointProportionList) {
        this.knowledgePointProportionList = knowledgePointProportionList;
    }

    public void setLearningScore(double learningScore) {
        this.learningScore = learningScore;
    }

    public void setMasterInfirmlyKnowledgeNum(int masterInfirmlyKnowledgeNum) {
        this.masterInfirmlyKnowledgeNum = masterInfirmlyKnowledgeNum;
    }

    public void setMasterWellKnowledgeNum(int masterWellKnowledgeNum) {
        this.masterWellKnowledgeNum = masterWellKnowledgeNum;
    }

    public void setModuleList(List<ModuleList> moduleList) {
        this.moduleList = moduleList;
    }

    public void setNotMasteredKnowledgeNum(int notMasteredKnowledgeNum) {
        this.notMasteredKnowledgeNum = notMasteredKnowledgeNum;
    }

    public void setOtherKnowledgePointProportionList(List<KnowledgePointProportionListBean> otherKnowledgePointProportionList) {
        this.otherKnowledgePointProportionList = otherKnowledgePointProportionList;
    }

    public void setQuestionTypeMasteryList(List<QuestionTypeMasteryListBean> questionTypeMasteryList) {
        this.questionTypeMasteryList = questionTypeMasteryList;
    }

    public void setSkillMasteryList(List<SkillMasteryListBean> skillMasteryList) {
        this.skillMasteryList = skillMasteryList;
    }

    public void setTotalKnowledgeNum(int totalKnowledgeNum) {
        this.totalKnowledgeNum = totalKnowledgeNum;
    }

    /**
     * This is an inner class, not static, unlike the other row types. Every instance is tied to an
     * enclosing StudyReportData and writes that report too when serialized. It groups
     * knowledge-point mastery rows under a module name and an int type whose values are not named
     * here.
     */
    public class ModuleList implements Serializable {
        private String module;
        private int type;

        private List<KnowledgePointMasteryListBean> knowledgePointMasteryList;

        /**
         * Fills a null list with an empty one and stores it, matching the lazy getters of the
         * outer class.
         */
        public List<KnowledgePointMasteryListBean> getKnowledgePointMasteryList() {
            if (knowledgePointMasteryList == null) {
                knowledgePointMasteryList = new ArrayList<>();
            }
            return knowledgePointMasteryList;
        }

        public String getModule() {
            return module;
        }

        public int getType() {
            return type;
        }

        public void setKnowledgePointMasteryList(List<KnowledgePointMasteryListBean> knowledgePointMasteryList) {
            this.knowledgePointMasteryList = knowledgePointMasteryList;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class QuestionTypeMasteryListBean implements Serializable {
        /**
         * questionType : 填空
         * mastery : 0.4
         */

        private String questionType;
        /**
         * A fraction per question type, such as the sample 0.4 for fill-in-the-blank questions.
         */
        private double mastery;

        public double getMastery() {
            return mastery;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setMastery(double mastery) {
            this.mastery = mastery;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }
    }

    /**
     * One entry of the accuracy series. It holds a date string, two accuracy fractions (the sample
     * shows 0.72 and 0.5) and two boolean flags that default to false.
     */
    public static class AccuracyListBean implements Serializable {

        /**
         * myAccuracy : 0.72
         * averageAccuracy : 0.5
         * noHomeworkOfMe : false
         * noHomeworkOfALL : false
         */

        private String date;
        private double myAccuracy;
        private double averageAccuracy;
        private boolean noHomeworkOfMe;
        private boolean noHomeworkOfALL;

        public double getAverageAccuracy() {
            return averageAccuracy;
        }

        public String getDate() {
            return date;
        }

        public double getMyAccuracy() {
            return myAccuracy;
        }

        public boolean isNoHomeworkOfALL() {
            return noHomeworkOfALL;
        }

        public boolean isNoHomeworkOfMe() {
            return noHomeworkOfMe;
        }

        public void setAverageAccuracy(double averageAccuracy) {
            this.averageAccuracy = averageAccuracy;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setMyAccuracy(double myAccuracy) {
            this.myAccuracy = myAccuracy;
        }

        public void setNoHomeworkOfALL(boolean noHomeworkOfALL) {
            this.noHomeworkOfALL = noHomeworkOfALL;
        }

        public void setNoHomeworkOfMe(boolean noHomeworkOfMe) {
            this.noHomeworkOfMe = noHomeworkOfMe;
        }

        /**
         * Prints all five fields. No other bean in this file has a toString.
         */
        @Override
        public String toString() {
            return "AccuracyListBean{" +
                    "date='" + date + '\'' +
                    ", myAccuracy=" + myAccuracy +
                    ", averageAccuracy=" + averageAccuracy +
                    ", noHomeworkOfMe=" + noHomeworkOfMe +
                    ", noHomeworkOfALL=" + noHomeworkOfALL +
                    '}';
        }
    }

    public static class SkillMasteryListBean implements Serializable {

        private String skill;
        /**
         * This is an int, while the other mastery fields in this file are doubles, so a fractional
         * value cannot be stored here.
         */
        private int mastery;

        public int getMastery() {
            return mastery;
        }

        public String getSkill() {
            return skill;
        }

        public void setMastery(int mastery) {
            this.mastery = mastery;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }
    }

    public static class KnowledgePointMasteryListBean implements Serializable {

        private String knowledgeName;
        private double mastery;
        /**
         * A whole-number count kept beside the fractional mastery value.
         */
        private int wrongCount;
        /**
         * May be null, because its getter does no lazy fill.
         */
        private List<KnowHowDetailListBean> knowHowDetailList;

        public List<KnowHowDetailListBean> getKnowHowDetailList() {
            return knowHowDetailList;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public double getMastery() {
            return mastery;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        public void setKnowHowDetailList(List<KnowHowDetailListBean> knowHowDetailList) {
            this.knowHowDetailList = knowHowDetailList;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public void setMastery(double mastery) {
            this.mastery = mastery;
        }

        public void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }

        /**
         * This class is static even though it is nested two levels deep, so it can be created
         * without any outer instance. Each instance holds an id and a knowledge version string.
         */
        public static class KnowHowDetailListBean implements Serializable {

            private String knowHowDetailId;
            private String knowledgeVersion;

            public String getKnowHowDetailId() {
                return knowHowDetailId;
            }

            public String getKnowledgeVersion() {
                return knowledgeVersion;
            }

            public void setKnowHowDetailId(String knowHowDetailId) {
                this.knowHowDetailId = knowHowDetailId;
            }

            public void setKnowledgeVersion(String knowledgeVersion) {
                this.knowledgeVersion = knowledgeVersion;
            }
        }
    }

    public static class KnowledgePointProportionListBean implements Serializable {
        /**
         * knowledgeName : 数论和计数
         * proportion : 0.5
         */

        private String knowledgeName;
        private double proportion;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public double getProportion() {
            return proportion;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public void setProportion(double proportion) {
            this.proportion = proportion;
        }
    }
}
