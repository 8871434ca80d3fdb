/*
 * Holds one filter choice over grade, knowledge version, book, unit and period, each kept as an id
 * and name pair. Alongside these it keeps the raw JSON option lists for versions, grades, units
 * and periods, a type code and a select flag. Everything is set and read through plain accessors
 * with no validation. Nothing ties an id to its name, or a chosen value to the option lists it
 * came from; keeping them consistent is up to the callers.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class FiltrateData {
    /**
     * These constants give the values 1, 2 and 3. Nothing here ties them to type or rejects other
     * values, so setType stores any int, and an unset type reads as 0, which matches none of them.
     */
    public static final int BOOK_TYPE = 1;
    public static final int UNIT_TYPE = 2;
    public static final int PERI_TYPE = 3;
    private int type;
    /**
     * Defaults to false until setSelect is called.
     */
    private boolean select;
    private String grade;
    private String knowledgeVersion;
    private String knowledgeVersionName;
    private String bookId;
    private String bookName;
    private String unitId;
    private String unitName;
    private String periodId;
    private String periodName;
    /**
     * The option arrays are raw Gson JsonArray references handed back unchanged, so edits through
     * a returned array change what this object holds.
     */
    private JsonArray knowledgeVersions;
    private JsonArray grades;
    private JsonArray periods;
    private JsonArray units;

    public String getKnowledgeVersionName() {
        return knowledgeVersionName;
    }

    public void setKnowledgeVersionName(String knowledgeVersionName) {
        this.knowledgeVersionName = knowledgeVersionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JsonArray getGrades() {
        return grades;
    }

    public void setGrades(JsonArray grades) {
        this.grades = grades;
    }

    public JsonArray getKnowledgeVersions() {
        return knowledgeVersions;
    }

    public void setKnowledgeVersions(JsonArray knowledgeVersions) {
        this.knowledgeVersions = knowledgeVersions;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public JsonArray getPeriods() {
        return periods;
    }

    public void setPeriods(JsonArray periods) {
        this.periods = periods;
    }

    public JsonArray getUnits() {
        return units;
    }

    public void setUnits(JsonArray units) {
        this.units = units;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getKnowledgeVersion() {
        return knowledgeVersion;
    }

    public void setKnowledgeVersion(String knowledgeVersion) {
        this.knowledgeVersion = knowledgeVersion;
    }


    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }


}
