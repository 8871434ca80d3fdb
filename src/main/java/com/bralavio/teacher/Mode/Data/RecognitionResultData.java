/*
 * Serializable result of a recognition: book, period and unit ids, an int discernType, and lists
 * of page indexes and question ids.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class RecognitionResultData implements Serializable {
    private String bookId;
    /**
     * discernType reads 0 until set.
     */
    private int discernType;
    /**
     * Both lists are stored and returned by reference with no copying or null check. A getter may
     * return null, and edits to the returned list change this object.
     */
    private List<Integer> pageIndexs;
    private String periodId;
    private List<String> questionIds;
    private String unitId;

    public String getBookId() {
        return bookId;
    }

    public int getDiscernType() {
        return discernType;
    }

    public List<Integer> getPageIndexs() {
        return pageIndexs;
    }

    public String getPeriodId() {
        return periodId;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setDiscernType(int discernType) {
        this.discernType = discernType;
    }

    public void setPageIndexs(List<Integer> pageIndexs) {
        this.pageIndexs = pageIndexs;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setQuestionIds(List<String> questionIds) {
        this.questionIds = questionIds;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
