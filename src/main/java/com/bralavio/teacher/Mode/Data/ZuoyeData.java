/*
 * Describes one homework item as received: the child, course, grade, school and league names, the
 * book, unit and period ids, an image URL, page indexes and question ids, plus a raw Gson
 * JsonArray. Values are stored and returned as given. The two Java lists and the JsonArray are
 * shared by reference, so edits made through a getter change this object.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class ZuoyeData implements Serializable{
    /**
     * An int whose meaning is not fixed here; toString prints it first.
     */
    private int type;
    private String imgUrl;
    private String childName;//学生名字
    private String courseName;
    private String createTime; //作业创建时间
    private String grade;   //年级
    private String homeworkId;
    private String school;  //学校
    /**
     * Kept as an untyped Gson JsonArray, so its element layout is not checked here, and readers
     * must inspect each element themselves.
     */
    private JsonArray list;
    private String leagueName; //联盟
    private String bookId; //教材书
    private String unitId; //章
    private String periodId; //节
    /**
     * A plain int with no range check; this class does not fix its meaning.
     */
    private int partial;
    /**
     * May be null until set, and a returned list is the same object held here.
     */
    private List<Integer> pageIndexs; //页列表
    private List<String> questionIds;//题ID列表


    public String getBookId() {
        return bookId;
    }

    public String getChildName() {
        return childName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGrade() {
        return grade;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public JsonArray getList() {
        return list;
    }

    public List<Integer> getPageIndexs() {
        return pageIndexs;
    }

    public int getPartial() {
        return partial;
    }

    public String getPeriodId() {
        return periodId;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }

    public String getSchool() {
        return school;
    }

    public int getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setList(JsonArray list) {
        this.list = list;
    }

    public void setPageIndexs(List<Integer> pageIndexs) {
        this.pageIndexs = pageIndexs;
    }

    public void setPartial(int partial) {
        this.partial = partial;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setQuestionIds(List<String> questionIds) {
        this.questionIds = questionIds;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        // A null list prints "null", like the other null fields. The book, unit, period, page and
        // question fields are left out.
        return "type："+type+",childName："+childName+",courseName："+courseName+",createTime："+createTime
            +",grade："+grade+",homeworkId："+homeworkId+",imgUrl："+imgUrl+",list："+list
            +",school："+school;
    }

}
