/*
 * Holds one child's entry: vipId and childName, a list of PointDetali groups each holding a detail
 * name and its QuestionDetail items, and an int select state read back as a boolean. The nested
 * classes are static, so they can be built without an outer instance. None of the list getters
 * guards against null.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

/**
 * 按班级错题
 */
public class ClassWrongStudent {
    /**
     * Only SELECT counts as selected; select starts at 0, which equals SELECT, so a new object
     * reads as selected.
     */
    public static final int SELECT =0;//被选中
    public static final int UNSELECT =1;
    private String vipId;

    private String childName;

    private List<PointDetali> list;

    private int select;

    public String getChildName() {
        return childName;
    }

    public List<PointDetali> getList() {
        return list;
    }

    /**
     * Compares with SELECT, so any value but 0 reads as false; setSelect(UNSELECT) and
     * setSelect(7) both give false.
     */
    public boolean getSelect() {
        return select== SELECT?true:false;
    }

    public String getVipId() {
        return vipId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setList(List<PointDetali> list) {
        this.list = list;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public static class PointDetali
    {
        private String detailName;
        private List<QuestionDetail> questionList;

        public String getDetailName() {
            return detailName;
        }

        public List<QuestionDetail> getQuestionList() {
            return questionList;
        }

        public void setDetailName(String detailName) {
            this.detailName = detailName;
        }

        public void setQuestionList(List<QuestionDetail> questionList) {
            this.questionList = questionList;
        }
    }
    public static class QuestionDetail
    {
       private int difficultyLevel;
       /**
        * Kept as a list of Integer codes with no meaning defined here; null until set.
        */
       private List<Integer> errorReason;
       private String questionId;
       private int type;

        public int getDifficultyLevel() {
            return difficultyLevel;
        }

        public List<Integer> getErrorReason() {
            return errorReason;
        }

        public String getQuestionId() {
            return questionId;
        }

        public int getType() {
            return type;
        }

        public void setDifficultyLevel(int difficultyLevel) {
            this.difficultyLevel = difficultyLevel;
        }

        public void setErrorReason(List<Integer> errorReason) {
            this.errorReason = errorReason;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
