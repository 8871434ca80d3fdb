/*
 * Holds one feedback record: two boolean flags plus raw Gson JSON trees for the abstract
 * situation, learning state, correction list and student info. These are read and replaced through
 * plain getters and setters, with no parsing or checks. The nested classes are separate typed
 * holders for teacher advice, learning-state scores, per-subject correction entries, wrong-item
 * books, course units, question indexes and related knowledge. No code here fills those holders
 * from the JSON fields, so any mapping between the two is done by callers. The holders share no
 * state, and no call order is needed.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * Fields stay false or null until set. Each getter returns the stored JsonElement or JsonArray
 * reference itself, so edits made through a returned tree show up in this object too.
 */
public class FeedbackData implements Serializable{
    /**
     * Read through isMainParent() and written through setMainParent(boolean); the field name keeps
     * the "is" prefix that the accessor names drop.
     */
    private boolean isMainParent;
    private boolean assessed;
    /**
     * Kept as a JsonElement rather than an AbstractSituation object, so it may hold an object, an
     * array, a primitive or JsonNull; readers must check its shape before reading members.
     */
    private JsonElement abstractSituation;
    private JsonArray learningState;
    private JsonArray correctList;
    private JsonElement studentInfo;
    /**
     * A non-static inner class, so creating one needs an enclosing FeedbackData, as in
     * feedback.new AbstractSituation(); the same holds for every nested class in this file.
     */
    public class AbstractSituation{
        private String teacherName;
        private String teacherImg;
        private String teacherAdvice;
        private JsonArray voiceKeyList;
        private JsonArray subjectTaskList;

        /**
         * This getter is spelled with a capital G, so callers must use GetSubjectTaskList; there
         * is no getSubjectTaskList.
         */
        public JsonArray GetSubjectTaskList() {
            return subjectTaskList;
        }

        public void setSubjectTaskList(JsonArray subjectTaskList) {
            this.subjectTaskList = subjectTaskList;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        /**
         * Adds a fixed host prefix to the stored path on every read. A stored "/a.png" comes back
         * as the prefix followed by "/a.png", and an unset value comes back as the prefix followed
         * by "null". Passing this result back into setTeacherImg would add the prefix a second
         * time.
         */
        public String getTeacherImg() {
            return "https://img.cdn.example"+teacherImg;
        }

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }

        public String getTeacherAdvice() {
            return teacherAdvice;
        }

        public void setTeacherAdvice(String teacherAdvice) {
            this.teacherAdvice = teacherAdvice;
        }

        public JsonArray getVoiceKeyList() {
            return voiceKeyList;
        }

        public void setVoiceKeyList(JsonArray voiceKeyList) {
            this.voiceKeyList = voiceKeyList;
        }
    }
    /**
     * Pairs a name with an int score and an int type. Both ints default to 0 when unset, so a
     * score of zero cannot be told apart from a missing one.
     */
    public class LearningState{
        private String name;
        private int score;
        private int type;

        public String getName() {
            return name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
    /**
     * One correction entry: scalar fields for subject, status, teacher id, homework id and time,
     * next to five raw JsonArray lists that are stored and returned exactly as given.
     */
    public class CorrectList{
        private String subject;//科目
        private int correctionStatus;//订正状态
        private String correctTeacherId;//订正老师ID
        private JsonArray homeworkList;
        private JsonArray wrongItemList;
        private JsonArray homeworkCommentList;
        private JsonArray unfinishedList;
        private JsonArray relateKnowledgeList;
        private String homeworkId;
        private String homeworkTime;

        public String getHomeworkId() {
            return homeworkId;
        }

        public String getHomeworkTime() {
            return homeworkTime;
        }

        public void setHomeworkId(String homeworkId) {
            this.homeworkId = homeworkId;
        }

        public void setHomeworkTime(String homeworkTime) {
            this.homeworkTime = homeworkTime;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getCorrectionStatus() {
            return correctionStatus;
        }

        public void setCorrectionStatus(int correctionStatus) {
            this.correctionStatus = correctionStatus;
        }

        public String getCorrectTeacherId() {
            return correctTeacherId;
        }

        public void setCorrectTeacherId(String correctTeacherId) {
            this.correctTeacherId = correctTeacherId;
        }

        public JsonArray getHomeworkList() {
            return homeworkList;
        }

        public void setHomeworkList(JsonArray homeworkList) {
            this.homeworkList = homeworkList;
        }

        public JsonArray getWrongItemList() {
            return wrongItemList;
        }

        public void setWrongItemList(JsonArray wrongItemList) {
            this.wrongItemList = wrongItemList;
        }

        public JsonArray getHomeworkCommentList() {
            return homeworkCommentList;
        }

        public void setHomeworkCommentList(JsonArray homeworkCommentList) {
            this.homeworkCommentList = homeworkCommentList;
        }

        public JsonArray getUnfinishedList() {
            return unfinishedList;
        }

        public void setUnfinishedList(JsonArray unfinishedList) {
            this.unfinishedList = unfinishedList;
        }

        public JsonArray getRelateKnowledgeList() {
            return relateKnowledgeList;
        }

        public void setRelateKnowledgeList(JsonArray relateKnowledgeList) {
            this.relateKnowledgeList = relateKnowledgeList;
        }

        /**
         * correctTeacherId, homeworkId and homeworkCommentList are not part of this text, and
         * homeworkTime is printed between wrongItemList and relateKnowledgeList rather than next
         * to subject.
         */
        @Override
        public String toString() {
            // Null lists print "null", like subject and homeworkTime.
            return  "subject:" + subject +
                    ",correctionStatus:" + correctionStatus +
                    ",homeworkList:" + homeworkList +
                    ",wrongItemList:" + wrongItemList +
                    ",homeworkTime:" + homeworkTime +
                    ",relateKnowledgeList:" + relateKnowledgeList +
                    ",unfinishedList:" +unfinishedList;
        }
    }
    /**
     * Groups wrong questions by book. wrongQuestionNum is stored as given and is not counted from
     * bookCourseList, so the two can disagree.
     */
    public class WrongItemList{
        private String bookName;
        private int wrongQuestionNum;
        private JsonArray bookCourseList;

        public JsonArray getBookCourseList() {
            return bookCourseList;
        }

        public void setBookCourseList(JsonArray bookCourseList) {
            this.bookCourseList = bookCourseList;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public int getWrongQuestionNum() {
            return wrongQuestionNum;
        }

        public void setWrongQuestionNum(int wrongQuestionNum) {
            this.wrongQuestionNum = wrongQuestionNum;
        }

        /**
         * Returns bookName alone, so an item shows as just its book title wherever it is turned
         * into text; when bookName is unset, toString() itself returns null.
         */
        @Override
        public String toString() {
            return bookName;
        }
    }
    /**
     * Unit and period are free strings; questionList keeps the raw question entries as a
     * JsonArray.
     */
    public class BookCourseList{
        private String unit;
        private String period;
        private JsonArray questionList;

        public JsonArray getQuestionList() {
            return questionList;
        }

        public void setQuestionList(JsonArray questionList) {
            this.questionList = questionList;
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
    }
    /**
     * The indexes are strings, so any ordering done on them is textual unless they are parsed
     * first; for example, "10" sorts before "9".
     */
    public class QuestionList{
        private String bigQuestionIndex;
        private String smallQuestionIndex;
        private String spaceIndex;

        public String getBigQuestionIndex() {
            return bigQuestionIndex;
        }

        public void setBigQuestionIndex(String bigQuestionIndex) {
            this.bigQuestionIndex = bigQuestionIndex;
        }

        public String getSmallQuestionIndex() {
            return smallQuestionIndex;
        }

        public void setSmallQuestionIndex(String smallQuestionIndex) {
            this.smallQuestionIndex = smallQuestionIndex;
        }

        public String getSpaceIndex() {
            return spaceIndex;
        }

        public void setSpaceIndex(String spaceIndex) {
            this.spaceIndex = spaceIndex;
        }
    }
    public class RelateKnowledge{
        private String module;
        private JsonArray details;

        public JsonArray getDetails() {
            return details;
        }

        public void setDetails(JsonArray details) {
            this.details = details;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }
    public JsonElement getAbstractSituation() {
        return abstractSituation;
    }

    public JsonArray getCorrectList() {
        return correctList;
    }

    public JsonArray getLearningState() {
        return learningState;
    }

    public boolean isAssessed() {
        return assessed;
    }

    public boolean isMainParent() {
        return isMainParent;
    }

    public JsonElement getStudentInfo() {
        return studentInfo;
    }

    public void setAbstractSituation(JsonElement abstractSituation) {
        this.abstractSituation = abstractSituation;
    }

    public void setAssessed(boolean assessed) {
        this.assessed = assessed;
    }

    public void setCorrectList(JsonArray correctList) {
        this.correctList = correctList;
    }

    public void setLearningState(JsonArray learningState) {
        this.learningState = learningState;
    }

    public void setMainParent(boolean mainParent) {
        isMainParent = mainParent;
    }

    public void setStudentInfo(JsonElement studentInfo) {
        this.studentInfo = studentInfo;
    }
    /**
     * Joins labels and values with no separator, so a record prints like
     * isMainParent:trueassessed:falseabstractSituation:{...}learningState:[...]; studentInfo is
     * not included.
     */
    @Override
    public String toString() {
        return "isMainParent:" + isMainParent +
                "assessed:" + assessed + "" +
                "abstractSituation:" + abstractSituation +
                "learningState:" + learningState +
                "correctList:" + correctList;
    }
}
