/*
 * Describes one student's task row: push id, name, grade, school, two image URLs, counts of
 * submitted and corrected homework, reminder details, several int flags and subjectHomeworkList as
 * a raw Gson JsonArray. SubjectData is a typed shape for entries of that array, and Outjson groups
 * three JsonArray lists under separate keys, each also left unparsed. Every getter returns its
 * field unchanged, so absent strings and arrays come back null and absent ints come back 0.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class HouseTaskData {
    private String pushId;//	推送的唯一标识
    private String studentName;//	学生姓名
    private String grade;//	学生年级
    private String school;//	学校
    private String imgUrl;//	用户封面
    private String coverUrl;//	学生封面
    /**
     * Because the array stays raw, an element whose shape differs from SubjectData does not fail
     * when this object is filled; a mismatch shows up only when that element is converted.
     */
    private JsonArray subjectHomeworkList;//	科目及作业量	SubjectData array
    /**
     * isEdit, remindType and finishType are ints rather than booleans, so more than two states can
     * pass through, and this class gives no meaning to any value.
     */
    private int isEdit;//	是否已编辑
    /**
     * These are independent counts with no relation enforced between them; for example, 5
     * submitted and 3 corrected leaves 2 uncorrected only if the sender keeps corrected within
     * submitted.
     */
    private int submitHomeworkNum;//	提交作业量
    private  int correctHomeworkNum;//	批改作业量
    private int remindType;//	提醒作业科目的类型
    private String remindSubject;//	剩余提醒作业科目
    private int finishType;
    private String remindTime;//	剩余未收到作业时间
    private int remindNum;//	剩余未收到作业总量
    private int type;
    private String vipId;

    public int getCorrectHomeworkNum() {
        return correctHomeworkNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getFinishType() {
        return finishType;
    }

    public String getGrade() {
        return grade;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public String getPushId() {
        return pushId;
    }

    public int getRemindNum() {
        return remindNum;
    }

    public String getRemindSubject() {
        return remindSubject;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public int getRemindType() {
        return remindType;
    }

    public String getSchool() {
        return school;
    }

    public String getStudentName() {
        return studentName;
    }

    public JsonArray getSubjectHomeworkList() {
        return subjectHomeworkList;
    }

    public int getSubmitHomeworkNum() {
        return submitHomeworkNum;
    }

    public int getType() {
        return type;
    }

    public String getVipId() {
        return vipId;
    }

    public void setCorrectHomeworkNum(int correctHomeworkNum) {
        this.correctHomeworkNum = correctHomeworkNum;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFinishType(int  finishType) {
        this.finishType = finishType;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setRemindNum(int remindNum) {
        this.remindNum = remindNum;
    }

    public void setRemindSubject(String remindSubject) {
        this.remindSubject = remindSubject;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSubjectHomeworkList(JsonArray subjectHomeworkList) {
        this.subjectHomeworkList = subjectHomeworkList;
    }

    public void setSubmitHomeworkNum(int submitHomeworkNum) {
        this.submitHomeworkNum = submitHomeworkNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    /**
     * An inner (non-static) class, so new SubjectData() needs an enclosing HouseTaskData instance,
     * and it has no link to that instance's subjectHomeworkList.
     */
    public class SubjectData{
        private  String subject;//	科目
        private int homeworkNum;//作业数量
        private int status;//	科目状态

        public int getHomeworkNum() {
            return homeworkNum;
        }

        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public void setHomeworkNum(int homeworkNum) {
            this.homeworkNum = homeworkNum;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
    /**
     * Each of the three arrays is independent and null when its key was absent, so check each one
     * before iterating.
     */
    public class Outjson{
        private JsonArray studentTaskList;
        private JsonArray studentHomeworkTaskList;
        private JsonArray remindTaskList;

        public JsonArray getRemindTaskList() {
            return remindTaskList;
        }

        public JsonArray getStudentHomeworkTaskList() {
            return studentHomeworkTaskList;
        }

        public JsonArray getStudentTaskList() {
            return studentTaskList;
        }

        public void setRemindTaskList(JsonArray remindTaskList) {
            this.remindTaskList = remindTaskList;
        }

        public void setStudentHomeworkTaskList(JsonArray studentHomeworkTaskList) {
            this.studentHomeworkTaskList = studentHomeworkTaskList;
        }

        public void setStudentTaskList(JsonArray studentTaskList) {
            this.studentTaskList = studentTaskList;
        }
    }
}
