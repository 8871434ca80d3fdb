/*
 * Carries homework statistics: a whole-number accuracy rate, total and submitted student counts,
 * two fractional rates, a list of wrong questions and a list of knowledge points with error rates.
 * The lists are typed, so a parser can fill the nested WrongQuestionListBean and KnowledgeListBean
 * objects directly. Both nested classes are static, so they can be built without an enclosing
 * instance. Two different classes share the name KnowledgeListBean, and which one a field gets
 * depends on the class it is declared in.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class HomeworkStaticsData {
    /**
     * An int, while the other two rates are doubles, so only whole values fit; for example, 87.5
     * would need rounding before it could be passed to setAccuracyRate.
     */
    private int accuracyRate;
    /**
     * Total and submitted counts are set independently; nothing keeps submitStudentNum at or below
     * totalStudentNum.
     */
    private int totalStudentNum;
    private int submitStudentNum;
    private double avaHomeworkCorrectRate;
    private double homeworkCorrectionRate;
    private List<WrongQuestionListBean> wrongQuestionList;
    /**
     * Resolves to the outer KnowledgeListBean with knowledgeName and errorRate, not to the class
     * of the same name nested in WrongQuestionListBean.
     */
    private List<KnowledgeListBean> knowledgeList;

    public int getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(int accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public int getTotalStudentNum() {
        return totalStudentNum;
    }

    public void setTotalStudentNum(int totalStudentNum) {
        this.totalStudentNum = totalStudentNum;
    }

    public int getSubmitStudentNum() {
        return submitStudentNum;
    }

    public void setSubmitStudentNum(int submitStudentNum) {
        this.submitStudentNum = submitStudentNum;
    }

    public double getAvaHomeworkCorrectRate() {
        return avaHomeworkCorrectRate;
    }

    public void setAvaHomeworkCorrectRate(double avaHomeworkCorrectRate) {
        this.avaHomeworkCorrectRate = avaHomeworkCorrectRate;
    }

    public double getHomeworkCorrectionRate() {
        return homeworkCorrectionRate;
    }

    public void setHomeworkCorrectionRate(double homeworkCorrectionRate) {
        this.homeworkCorrectionRate = homeworkCorrectionRate;
    }

    public List<WrongQuestionListBean> getWrongQuestionList() {
        return wrongQuestionList;
    }

    public void setWrongQuestionList(List<WrongQuestionListBean> wrongQuestionList) {
        this.wrongQuestionList = wrongQuestionList;
    }

    public List<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    /**
     * wrongQuestionList elements print with Object's default class-name-and-hash text, because
     * WrongQuestionListBean has no toString. knowledgeList elements use KnowledgeListBean's own
     * toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "HomeworkStaticsData{" +
                "accuracyRate=" + accuracyRate +
                ", totalStudentNum=" + totalStudentNum +
                ", submitStudentNum=" + submitStudentNum +
                ", avaHomeworkCorrectRate=" + avaHomeworkCorrectRate +
                ", homeworkCorrectionRate=" + homeworkCorrectionRate +
                ", wrongQuestionList=" + wrongQuestionList +
                ", knowledgeList=" + knowledgeList +
                '}';
    }

    /**
     * One wrong question, with string indexes, unit, period, book name, a double difficulty and
     * its own knowledge tags. Its errorRate is an int, whereas the outer KnowledgeListBean keeps
     * errorRate as a double.
     */
    public static class WrongQuestionListBean {
        private String questionId;
        private int errorRate;
        private String bigIndex;
        private String smallIndex;
        private double difficultyDegree;
        private String unit;
        private String period;
        private int type;
        private int studentCount;
        private String bookName;
        /**
         * Inside this class, the name KnowledgeListBean resolves to the nested class below, which
         * has name and type, because a member class shadows an outer class of the same name. So
         * this list cannot hold the outer knowledgeName and errorRate objects.
         */
        private List<KnowledgeListBean> knowledgeList;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public int getErrorRate() {
            return errorRate;
        }

        public void setErrorRate(int errorRate) {
            this.errorRate = errorRate;
        }

        public String getBigIndex() {
            return bigIndex;
        }

        public void setBigIndex(String bigIndex) {
            this.bigIndex = bigIndex;
        }

        public String getSmallIndex() {
            return smallIndex;
        }

        public void setSmallIndex(String smallIndex) {
            this.smallIndex = smallIndex;
        }

        public double getDifficultyDegree() {
            return difficultyDegree;
        }

        public void setDifficultyDegree(double difficultyDegree) {
            this.difficultyDegree = difficultyDegree;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStudentCount() {
            return studentCount;
        }

        public void setStudentCount(int studentCount) {
            this.studentCount = studentCount;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public List<KnowledgeListBean> getKnowledgeList() {
            return knowledgeList;
        }

        public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }

        /**
         * Has no toString, so it prints with Object's default text, and type defaults to 0 when
         * unset.
         */
        public static class KnowledgeListBean {
            private String name;
            private int type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * Per-knowledge error entry for the whole homework. Code inside WrongQuestionListBean must
     * write HomeworkStaticsData.KnowledgeListBean to reach this class rather than the nested one.
     */
    public static class KnowledgeListBean {
        private String knowledgeName;
        private double errorRate;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public double getErrorRate() {
            return errorRate;
        }

        public void setErrorRate(double errorRate) {
            this.errorRate = errorRate;
        }

        @Override
        public String toString() {
            return "KnowledgeListBean{" +
                    "knowledgeName='" + knowledgeName + '\'' +
                    ", errorRate=" + errorRate +
                    '}';
        }
    }
}
