/*
 * Holds homework statistics for one subject: counts of homework, corrected homework, questions,
 * right answers and submissions, with three rates beside them. Every value is stored as received
 * through setters or a JSON mapper. The class never computes a rate from the counts, so nothing
 * here keeps a rate consistent with its sum.
 */
package com.bralavio.teacher.Mode.Data;

public class MasterSubjectData {
    //"correctHomeworkRate": 0.0,
    //"correctHomeworkSum": 0,
    //"homeworkSum": 0,
    //"questionSum": 0,
    //"rightQuestionRate": 0.0,
    //"rightQuestionSum": 0,
    //"subjectName": "实践课",
    //"submitRate": 0.0,
    //"submitSum": 0

    /**
     * correctHomeworkRate : 0.0
     * correctHomeworkSum : 0
     * homeworkSum : 0
     * questionSum : 0
     * rightQuestionRate : 0.0
     * rightQuestionSum : 0
     * subjectName : 实践课
     * submitRate : 0.0
     * submitSum : 0
     */

    private double correctHomeworkRate;
    private int correctHomeworkSum;
    private int homeworkSum;
    private int questionSum;
    private double rightQuestionRate;
    private int rightQuestionSum;
    /**
     * subjectName is the only text field and is null until set, while every number defaults to 0
     * or 0.0.
     */
    private String subjectName;
    private double submitRate;
    private int submitSum;

    public double getCorrectHomeworkRate() {
        return correctHomeworkRate;
    }

    public int getCorrectHomeworkSum() {
        return correctHomeworkSum;
    }

    public int getHomeworkSum() {
        return homeworkSum;
    }

    public int getQuestionSum() {
        return questionSum;
    }

    public double getRightQuestionRate() {
        return rightQuestionRate;
    }

    public int getRightQuestionSum() {
        return rightQuestionSum;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public double getSubmitRate() {
        return submitRate;
    }

    public int getSubmitSum() {
        return submitSum;
    }

    public void setCorrectHomeworkRate(double correctHomeworkRate) {
        this.correctHomeworkRate = correctHomeworkRate;
    }

    public void setCorrectHomeworkSum(int correctHomeworkSum) {
        this.correctHomeworkSum = correctHomeworkSum;
    }

    public void setHomeworkSum(int homeworkSum) {
        this.homeworkSum = homeworkSum;
    }

    public void setQuestionSum(int questionSum) {
        this.questionSum = questionSum;
    }

    public void setRightQuestionRate(double rightQuestionRate) {
        this.rightQuestionRate = rightQuestionRate;
    }

    public void setRightQuestionSum(int rightQuestionSum) {
        this.rightQuestionSum = rightQuestionSum;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubmitRate(double submitRate) {
        this.submitRate = submitRate;
    }

    public void setSubmitSum(int submitSum) {
        this.submitSum = submitSum;
    }
}
