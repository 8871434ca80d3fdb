/*
 * Holds one row of a report list: year and month as separate strings, plus learningScore,
 * increasedScore and transcendedStudentProportion as doubles. Because year and month are text, a
 * caller that orders rows by date must parse them or compare them as strings itself.
 */
package com.bralavio.teacher.Mode.Data;

public class YueBaoListData {
    private double learningScore;
    private String month;
    private double increasedScore;
    private double transcendedStudentProportion;
    private String year;

    public double getIncreasedScore() {
        return increasedScore;
    }

    public double getLearningScore() {
        return learningScore;
    }

    public String getMonth() {
        return month;
    }

    public double getTranscendedStudentProportion() {
        return transcendedStudentProportion;
    }

    public String getYear() {
        return year;
    }

    public void setIncreasedScore(double increasedScore) {
        this.increasedScore = increasedScore;
    }

    public void setLearningScore(double learningScore) {
        this.learningScore = learningScore;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTranscendedStudentProportion(double transcendedStudentProportion) {
        this.transcendedStudentProportion = transcendedStudentProportion;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
