/*
 * Holds one wrong-question record for recommendation: question text, id and raw JSON, optional
 * child questions, and three option lists (error reasons, difficulty levels, question categories)
 * whose entries each carry their own selected flag. The chosen difficulty level, catatype and a
 * select code sit beside those lists as plain ints, and nothing here keeps them in step with the
 * entries' flags. hascatedata reports whether any option list has entries, and getErrortype is the
 * only getter that creates its list on demand.
 */
package com.bralavio.teacher.Mode.Data;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class PCuotiRecommdData {
    /**
     * Starts null and is created by getErrortype on first read, so callers can add to the returned
     * list and see those additions on later reads. A list passed to setErrortype is stored as
     * given, and passing null makes the next getter call create a fresh empty list.
     */
    private List<Integer> errortype;
    private List<ErrorReason> errorReasonList;
    private List<CultyData> difficultyLevelList;
    private List<Catagorydata> questionCategoryList;
    private String homeworkPictureUrl;
    private String question;
    private String questionId;
    private List<ChildQuestionList> childQuestionList;
    /**
     * Held as a Gson JsonArray tree rather than mapped to typed objects, so readers walk its
     * elements themselves.
     */
    private JsonArray questionJson;
    private int difficultyLevel;
    private int catatype;
    private int select;//选中状态设置

    public List<ChildQuestionList> getChildQuestionList() {
        return childQuestionList;
    }

    public void setChildQuestionList(List<ChildQuestionList> childQuestionList) {
        this.childQuestionList = childQuestionList;
    }

    public int getCatatype() {
        return catatype;
    }

    public void setCatatype(int catatype) {
        this.catatype = catatype;
    }

    public List<Integer> getErrortype() {
        if (null == errortype) errortype = new ArrayList<>();
        return errortype;
    }

    public void setErrortype(List<Integer> errortype) {
        this.errortype = errortype;
    }

    public List<ErrorReason> getErrorReasonList() {
        return errorReasonList;
    }

    public void setErrorReasonList(List<ErrorReason> errorReasonList) {
        this.errorReasonList = errorReasonList;
    }

    public List<CultyData> getDifficultyLevelList() {
        return difficultyLevelList;
    }

    public void setDifficultyLevelList(List<CultyData> difficultyLevelList) {
        this.difficultyLevelList = difficultyLevelList;
    }

    public List<Catagorydata> getQuestionCategoryList() {
        return questionCategoryList;
    }

    public void setQuestionCategoryList(List<Catagorydata> questionCategoryList) {
        this.questionCategoryList = questionCategoryList;
    }

    public String getHomeworkPictureUrl() {
        return homeworkPictureUrl;
    }

    public void setHomeworkPictureUrl(String homeworkPictureUrl) {
        this.homeworkPictureUrl = homeworkPictureUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public JsonArray getQuestionJson() {
        return questionJson;
    }

    public void setQuestionJson(JsonArray questionJson) {
        this.questionJson = questionJson;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(int difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    /**
     * True only when select equals 0. A new object, whose int field defaults to 0, therefore
     * reports selected, while setSelect(1) or any other non-zero value makes it false.
     */
    public boolean isSelect() {
        return select == 0;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Checks questionCategoryList, errorReasonList and difficultyLevelList in turn and returns
     * true at the first one that is non-null and non-empty. For example, categories null, reasons
     * empty and one difficulty entry gives true, while all three null or empty gives false.
     * errortype and childQuestionList are not consulted.
     */
    public boolean hascatedata() {
        if (null != questionCategoryList && questionCategoryList.size() > 0)
            return true;
        if (null != errorReasonList && errorReasonList.size() > 0)
            return true;
        if (null != difficultyLevelList && difficultyLevelList.size() > 0)
            return true;
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "questionId:" + questionId + ",question:" + question;
    }

    /**
     * One difficulty choice: the level number, its name and whether it is selected. The flag lives
     * on each entry, so several entries can be true at once unless callers prevent it.
     */
    public static class CultyData {
        private int difficultyLevel;
        private String name;
        private boolean selected;

        public int getDifficultyLevel() {
            return difficultyLevel;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setDifficultyLevel(int difficultyLevel) {
            this.difficultyLevel = difficultyLevel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One question category entry, pairing a name with an int type and a per-entry selected flag.
     */
    public static class Catagorydata {
        private String name;
        private int type;
        private boolean selected;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One error-reason entry: an int code, its name and a per-entry selected flag, laid out like
     * the other option entries.
     */
    public static class ErrorReason {
        private boolean selected;
        private int errorReason;
        private String name;

        public boolean isSelected() {
            return selected;
        }

        public int getErrorReason() {
            return errorReason;
        }

        public String getName() {
            return name;
        }

        public void setErrorReason(int errorReason) {
            this.errorReason = errorReason;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * A sub-question with the same question, questionId and questionJson fields as the parent, but
     * no option lists or selection state of its own.
     */
    public static class ChildQuestionList {
        private String question;
        private String questionId;
        private JsonArray questionJson;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public JsonArray getQuestionJson() {
            return questionJson;
        }

        public void setQuestionJson(JsonArray questionJson) {
            this.questionJson = questionJson;
        }
    }
}
