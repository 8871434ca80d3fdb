/*
 * Pairs a detail name with its list of PCuotiRecommdData questions; both fields start null and the
 * getters return them unguarded, so an unset list reads as null.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

/**
 * 知识点与习题的关联层级
 */

public class ClassStudentPointQuestion {
    private String detailName;
    private List<PCuotiRecommdData> questionList;

    public String getDetailName() {
        return detailName;
    }

    public List<PCuotiRecommdData> getQuestionList() {
        return questionList;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public void setQuestionList(List<PCuotiRecommdData> questionList) {
        this.questionList = questionList;
    }
}
