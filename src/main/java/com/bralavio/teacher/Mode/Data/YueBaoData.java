/*
 * Models a nested report: top-level totals and scores, then a list of per-subject entries, each
 * carrying four more lists. A ModuleList holds KnowledgePointMasteryList items, which in turn hold
 * KnowHowDetailList items, so the tree goes three levels deep below a subject. All nested classes
 * are static and only hold data. Lists are stored and returned by reference, so a caller that
 * edits a returned list changes this object, and any list never set stays null.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class YueBaoData {

    /**
     * An int, so it holds no fractional part; this class does not fix its unit.
     */
    private int averageUsedTime;
    private String lastMonth;
    private int questionTotal;
    /**
     * The three scores are doubles stored as given. Nothing here relates increasedScore to
     * learningScore or limits transcendedStudentProportion to a range such as 0 to 1.
     */
    private double increasedScore;
    private double learningScore;
    private double transcendedStudentProportion;

    /**
     * Null until setSubjectKnowledgeInfoList runs, so callers must check before iterating.
     */
    private List<SubjectKnowledgeInfoListBean> subjectKnowledgeInfoList;

    public int getAverageUsedTime() {
        return averageUsedTime;
    }

    public void setAverageUsedTime(int averageUsedTime) {
        this.averageUsedTime = averageUsedTime;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public void setLastMonth(String lastMonth) {
        this.lastMonth = lastMonth;
    }

    public int getQuestionTotal() {
        return questionTotal;
    }

    public void setQuestionTotal(int questionTotal) {
        this.questionTotal = questionTotal;
    }

    public double getIncreasedScore() {
        return increasedScore;
    }

    public void setIncreasedScore(double increasedScore) {
        this.increasedScore = increasedScore;
    }

    public double getLearningScore() {
        return learningScore;
    }

    public void setLearningScore(double learningScore) {
        this.learningScore = learningScore;
    }

    public double getTranscendedStudentProportion() {
        return transcendedStudentProportion;
    }

    public void setTranscendedStudentProportion(double transcendedStudentProportion) {
        this.transcendedStudentProportion = transcendedStudentProportion;
    }

    public List<SubjectKnowledgeInfoListBean> getSubjectKnowledgeInfoList() {
        return subjectKnowledgeInfoList;
    }

    public void setSubjectKnowledgeInfoList(List<SubjectKnowledgeInfoListBean> subjectKnowledgeInfoList) {
        this.subjectKnowledgeInfoList = subjectKnowledgeInfoList;
    }

    /**
     * One subject's slice of the report: two counts, the subject name, and four lists. Each list
     * is independent and may be null or of any length.
     */
    public static class SubjectKnowledgeInfoListBean {
        /**
         * knowledgeNums and questionNums are stored counts, not computed from the sizes of the
         * lists below, so they can differ from them.
         */
        private int knowledgeNums;
        private int questionNums;
        private String subject;
        private List<LearnedUnitListBean> learnedUnitList;
        private List<WeeklyReportListBean> weeklyReportList;
        private List<ModuleList> moduleList;
        private List<QuestionTypeMasteryListBean> questionTypeMasteryList;

        public int getKnowledgeNums() {
            return knowledgeNums;
        }

        public void setKnowledgeNums(int knowledgeNums) {
            this.knowledgeNums = knowledgeNums;
        }

        public int getQuestionNums() {
            return questionNums;
        }

        public void setQuestionNums(int questionNums) {
            this.questionNums = questionNums;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public List<LearnedUnitListBean> getLearnedUnitList() {
            return learnedUnitList;
        }

        public void setLearnedUnitList(List<LearnedUnitListBean> learnedUnitList) {
            this.learnedUnitList = learnedUnitList;
        }

        public List<WeeklyReportListBean> getWeeklyReportList() {
            return weeklyReportList;
        }

        public void setWeeklyReportList(List<WeeklyReportListBean> weeklyReportList) {
            this.weeklyReportList = weeklyReportList;
        }

        public List<ModuleList> getModuleList() {
            return moduleList;
        }

        public void setModuleList(List<ModuleList> moduleList) {
            this.moduleList = moduleList;
        }

        public List<QuestionTypeMasteryListBean> getQuestionTypeMasteryList() {
            return questionTypeMasteryList;
        }

        public void setQuestionTypeMasteryList(List<QuestionTypeMasteryListBean> questionTypeMasteryList) {
            this.questionTypeMasteryList = questionTypeMasteryList;
        }

        /**
         * Pairs a question type name with a mastery value, stored as a double with no bounds.
         */
        public static class QuestionTypeMasteryListBean {

            private String questionType;
            private double mastery;

            public String getQuestionType() {
                return questionType;
            }

            public void setQuestionType(String questionType) {
                this.questionType = questionType;
            }

            public double getMastery() {
                return mastery;
            }

            public void setMastery(double mastery) {
                this.mastery = mastery;
            }
        }

        /**
         * Holds only the name of one learned unit.
         */
        public static class LearnedUnitListBean {
            private String unitName;

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }
        }

        /**
         * One weekly entry: a period label, a score and a flag. toString prints all three.
         */
        public static class WeeklyReportListBean {

            private String period;
            private double score;
            /**
             * Stored independently of score, so an entry with the flag set can still carry a score
             * such as 0.0.
             */
            private boolean noHomeworkOfMe;

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public boolean isNoHomeworkOfMe() {
                return noHomeworkOfMe;
            }

            public void setNoHomeworkOfMe(boolean noHomeworkOfMe) {
                this.noHomeworkOfMe = noHomeworkOfMe;
            }

            @Override
            public String toString() {
                return "WeeklyReportListBean{" +
                        "period='" + period + '\'' +
                        ", score=" + score +
                        ", noHomeworkOfMe=" + noHomeworkOfMe +
                        '}';
            }
        }

        /**
         * Groups knowledge points under a module name with an int type; the type value is taken as
         * given.
         */
        public static class ModuleList {

            private String module;
            private int type;
            private List<KnowledgePointMasteryList> knowledgePointMasteryList;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<KnowledgePointMasteryList> getKnowledgePointMasteryList() {
                return knowledgePointMasteryList;
            }

            public void setKnowledgePointMasteryList(List<KnowledgePointMasteryList> knowledgePointMasteryList) {
                this.knowledgePointMasteryList = knowledgePointMasteryList;
            }
        }

        /**
         * One knowledge point with its mastery value and a list of detail records; the list is
         * null until set.
         */
        public static class KnowledgePointMasteryList {

            private String knowledgeName;
            private double mastery;
            private List<KnowHowDetailList> knowHowDetailList;

            public String getKnowledgeName() {
                return knowledgeName;
            }

            public void setKnowledgeName(String knowledgeName) {
                this.knowledgeName = knowledgeName;
            }

            public double getMastery() {
                return mastery;
            }

            public void setMastery(double mastery) {
                this.mastery = mastery;
            }

            public List<KnowHowDetailList> getKnowHowDetailList() {
                return knowHowDetailList;
            }

            public void setKnowHowDetailList(List<KnowHowDetailList> knowHowDetailList) {
                this.knowHowDetailList = knowHowDetailList;
            }
        }

        /**
         * Leaf of the tree: a detail id and a knowledgeVersion string, both plain text.
         */
        public static class KnowHowDetailList {

            private String knowHowDetailId;

            private String knowledgeVersion;

            public String getKnowHowDetailId() {
                return knowHowDetailId;
            }

            public void setKnowHowDetailId(String knowHowDetailId) {
                this.knowHowDetailId = knowHowDetailId;
            }

            public String getKnowledgeVersion() {
                return knowledgeVersion;
            }

            public void setKnowledgeVersion(String knowledgeVersion) {
                this.knowledgeVersion = knowledgeVersion;
            }
        }
    }
}
