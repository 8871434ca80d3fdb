/*
 * Holds a teacher's basic profile: name, photo, a list of role type strings, an int status, and
 * two flags for homework waiting for correction and difficult questions waiting for an answer. It
 * is a plain holder with one getter and one setter per field and no logic.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class TeacherBaseData {
    private String teacherName;
    /**
     * Returned as stored, so it is null if never set.
     */
    private List<String> roleTypeList;
    /**
     * The accessors are gettPhoto and settPhoto, formed from the field name tPhoto with its
     * lowercase t kept.
     */
    private String tPhoto;
    private int status;
    /**
     * Both flags start false until set.
     */
    private boolean homeworkWaitingCorrect;
    private boolean difficultQuestionWaitingAnswer;


    public List<String> getRoleTypeList() {
        return roleTypeList;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String gettPhoto() {
        return tPhoto;
    }

    public boolean isDifficultQuestionWaitingAnswer() {
        return difficultQuestionWaitingAnswer;
    }

    public boolean isHomeworkWaitingCorrect() {
        return homeworkWaitingCorrect;
    }

    public void setDifficultQuestionWaitingAnswer(boolean difficultQuestionWaitingAnswer) {
        this.difficultQuestionWaitingAnswer = difficultQuestionWaitingAnswer;
    }

    public void setHomeworkWaitingCorrect(boolean homeworkWaitingCorrect) {
        this.homeworkWaitingCorrect = homeworkWaitingCorrect;
    }

    public void setRoleTypeList(List<String> roleTypeList) {
        this.roleTypeList = roleTypeList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void settPhoto(String tPhoto) {
        this.tPhoto = tPhoto;
    }
}
