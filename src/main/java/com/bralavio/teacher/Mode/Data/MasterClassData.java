/*
 * Summarises one class for display: its id and name, head counts of students and teachers, a set
 * of homework counters, a select flag, and weekDay and uploadTime strings. Every field is a plain
 * value filled through setters or by a mapper such as Gson, which matches JSON keys to field
 * names. The inner ClassInfojson wraps a raw Gson JsonArray for a response carrying a list of
 * classes, as in the sample after the class, and leaves each element for the caller to read.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class MasterClassData {
    /**
     * "classId": 507,
     * "correctHomeworkSum": 2,
     * "correctSum": 3,
     * "homeworkSum": 5,
     * "signedStudentCount": 1,
     * "studentSum": 8,
     * "submitStudentSum": 2,
     * "teacherSum": 3,
     * "unassignedSum": 6,
     * "uploadHomeworkSum": 1
     */
    private String classId;
    private String className;
    /**
     * The int counters start at 0, so a key absent from the JSON reads as 0 rather than null.
     */
    private int correctHomeworkSum;
    private int correctSum;
    private int homeworkSum;
    private int signedStudentCount;
    private int studentSum;
    private int submitStudentSum;
    private int uploadHomeworkSum;

    private int unassignedSum;

    private int teacherSum;

    public int getUnassignedSum() {
        return unassignedSum;
    }

    public void setUnassignedSum(int unassignedSum) {
        this.unassignedSum = unassignedSum;
    }

    /**
     * This selection flag has no key in the sample JSON, so after mapping it stays false until
     * setSelect is called.
     */
    private boolean select;

    private String weekDay,uploadTime;

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getCorrectHomeworkSum() {
        return correctHomeworkSum;
    }

    public int getCorrectSum() {
        return correctSum;
    }

    public int getHomeworkSum() {
        return homeworkSum;
    }

    public int getSignedStudentCount() {
        return signedStudentCount;
    }

    public int getStudentSum() {
        return studentSum;
    }

    public int getSubmitStudentSum() {
        return submitStudentSum;
    }

    public int getTeacherSum() {
        return teacherSum;
    }

    public int getUploadHomeworkSum() {
        return uploadHomeworkSum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCorrectHomeworkSum(int correctHomeworkSum) {
        this.correctHomeworkSum = correctHomeworkSum;
    }

    public void setCorrectSum(int correctSum) {
        this.correctSum = correctSum;
    }

    public void setHomeworkSum(int homeworkSum) {
        this.homeworkSum = homeworkSum;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSignedStudentCount(int signedStudentCount) {
        this.signedStudentCount = signedStudentCount;
    }

    public void setStudentSum(int studentSum) {
        this.studentSum = studentSum;
    }

    public void setSubmitStudentSum(int submitStudentSum) {
        this.submitStudentSum = submitStudentSum;
    }

    public void setTeacherSum(int teacherSum) {
        this.teacherSum = teacherSum;
    }

    public void setUploadHomeworkSum(int uploadHomeworkSum) {
        this.uploadHomeworkSum = uploadHomeworkSum;
    }

    /**
     * Prints only five of the fields, so the homework counters, unassignedSum, weekDay, uploadTime
     * and select never appear in this output.
     */
    @Override
    public String toString() {
        return "MasterClassData{" +
                "classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", studentSum=" + studentSum +
                ", signedStudentCount='" + signedStudentCount + '\'' +
                ", teacherSum='" + teacherSum + '\'' +
                '}';
    }

    /**
     * This is a non-static inner class, so constructing one in code needs an enclosing
     * MasterClassData. The accessors are named ClassList, while a field-name mapper such as Gson
     * fills the field list straight from the key "list".
     */
    public class ClassInfojson{
        private JsonArray list;
        public JsonArray getClassList() {
            return list;
        }
        public void setClassList(JsonArray list) {
            this.list = list;
        }

    }



}
/*
 {
         message: "success",
         list: [
         {
         clazzId: 510,
         className: "nj1_1"
         }
         ],
         status: "0",
         infoCount: 1
 }*/
