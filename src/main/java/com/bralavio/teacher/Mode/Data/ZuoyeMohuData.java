/*
 * Holds one homework picture with its correction state: picture id and URLs, a comment, a file
 * key, several int status fields, two selection flags, and lists of cached knowledge points and
 * answers. The lists start empty, and their getters swap a null for a new empty list, so readers
 * never get null from them. The list setters and getters share list instances, so a list handed
 * out earlier stays tied to this object. finish is stored as an int but read back as a boolean.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZuoyeMohuData implements Serializable{

    private int secondType;

    private int status;


    private String homeworkPictureId; //图片ID
    private String homeworkPictureUrl;
    private String correctedPictureUrl;
    private String homeworkComment;  //评语
    private int compositionCorrected;
    private int isFeedback;
    private String fileKey;


    /**
     * Read only through getFinish, which reduces it to a boolean.
     */
    private int finish;
    private boolean select;
    private boolean selectKnowledge;
    //知识点列表
    private List<KnowledePointCacheData> pointList = new ArrayList<>();
    //答案列表
    private List<AnswerCacheData> answerList = new ArrayList<>();

    /**
     * Starts as an empty string rather than null, so getCorrectBeginTime returns non-null until
     * null is set explicitly.
     */
    private String correctBeginTime="";


    public String getCorrectBeginTime() {
        return correctBeginTime;
    }
    public void setCorrectBeginTime(String correctBeginTime) {
        this.correctBeginTime = correctBeginTime;
    }
    /**
     * A null can reach the field through setAnswerList(null). The getter then stores a new empty
     * list and returns it, and later calls return that same list.
     */
    public List<AnswerCacheData> getAnswerList() {
        if (answerList == null) {
            answerList =  new ArrayList<>();
        }
        return answerList;
    }

    public int getCompositionCorrected() {
        return compositionCorrected;
    }


    public String getCorrectedPictureUrl() {
        return correctedPictureUrl;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * True only when finish is exactly 1; 0, 2 or -1 all give false, so a setFinish(2) reads back
     * as not finished.
     */
    public boolean getFinish() {
        return finish ==1;
    }

    public String getHomeworkComment() {
        return homeworkComment;
    }

    public String getHomeworkPictureId() {
        return homeworkPictureId;
    }

    public String getHomeworkPictureUrl() {
        return homeworkPictureUrl;
    }

    public int getIsFeedback() {
        return isFeedback;
    }

    /**
     * Same lazy replacement as getAnswerList: after setPointList(null), the first call stores and
     * returns a new empty list.
     */
    public List<KnowledePointCacheData> getPointList() {
        if (pointList == null) {
            pointList = new ArrayList<>();
        }
        return pointList;
    }

    public int getSecondType() {
        return secondType;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isSelectKnowledge() {
        return selectKnowledge;
    }

    public void setAnswerList(List<AnswerCacheData> answerList) {
        // Clears the current list before swapping references. Any list handed out earlier by
        // getAnswerList is emptied too. If the same list is passed back in, it is kept as is.
        if (this.answerList != null && this.answerList != answerList) {
            this.answerList.clear();
        }
        // Passing null leaves the field null until the next getAnswerList call creates a new list.
        this.answerList = answerList;
    }

    public void setCompositionCorrected(int compositionCorrected) {
        this.compositionCorrected = compositionCorrected;
    }

    public void setCorrectedPictureUrl(String correctedPictureUrl) {
        this.correctedPictureUrl = correctedPictureUrl;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setHomeworkComment(String homeworkComment) {
        this.homeworkComment = homeworkComment;
    }

    public void setHomeworkPictureId(String homeworkPictureId) {
        this.homeworkPictureId = homeworkPictureId;
    }

    public void setHomeworkPictureUrl(String homeworkPictureUrl) {
        this.homeworkPictureUrl = homeworkPictureUrl;
    }

    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }

    public void setPointList(List<KnowledePointCacheData> pointList) {
        // Same clear-then-replace as setAnswerList, and likewise keeps the current list when it is
        // passed back in.
        if (this.pointList != null && this.pointList != pointList) {
            this.pointList.clear();
        }
        this.pointList = pointList;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelectKnowledge(boolean selectKnowledge) {
        this.selectKnowledge = selectKnowledge;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ZuoyeMohuData{" +
                "homeworkPictureId='" + homeworkPictureId + '\'' +
                ", correctedPictureUrl='" + correctedPictureUrl + '\'' +
                ", fileKey='" + fileKey + '\'' +
                ", status='" + status + '\'' +
                ", compositionCorrected='" + compositionCorrected + '\'' +
                ", finish='" + finish + '\'' +
                '}';
    }
}
