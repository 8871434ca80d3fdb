/*
 * Collects the result of correcting one homework picture. That result is the picture id, begin and
 * end time strings, an edited picture path and an overall comment, plus lists of knowledge-point
 * tallies, per-question space marks and composition comments. The outer object and its
 * KnowledgeDetail and AnswerList entries start with empty strings and lists instead of null.
 * getAnswerList, getKnowledgeDetails and AnswerList.getSpaces rebuild an empty list if a setter
 * stored null, while getCompositionCommentList returns whatever was set. None of these classes
 * implement Serializable.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.ArrayList;
import java.util.List;

public class SubmitAnswerData {

    /**
     * Holds an empty string, not null, until set, but a setter may still store null.
     */
    private String homeworkPictureId = "";

    private String correctBeginTime = "";
    private String correctEndTime = "";
    private String homeworkPictureEditPath = "";
    private String homeworkComment = "";
    private List<KnowledgeDetail> knowledgeDetails = new ArrayList<>();
    private List<AnswerList> answerList = new ArrayList<>();
    private List<CompositionCommentList> compositionCommentList = new ArrayList<>();

    /**
     * Rebuilds an empty list after setAnswerList(null), so a loop over the answers always has a
     * list to walk.
     */
    public List<AnswerList> getAnswerList() {
        if (answerList == null) {
            answerList = new ArrayList<>();
        }
        return answerList;
    }

    /**
     * No null fill here: after setCompositionCommentList(null) this returns null, unlike
     * getAnswerList.
     */
    public List<CompositionCommentList> getCompositionCommentList() {
        return compositionCommentList;
    }

    public String getCorrectBeginTime() {
        return correctBeginTime;
    }

    public String getCorrectEndTime() {
        return correctEndTime;
    }

    public String getHomeworkComment() {
        return homeworkComment;
    }

    public String getHomeworkPictureEditPath() {
        return homeworkPictureEditPath;
    }

    public String getHomeworkPictureId() {
        return homeworkPictureId;
    }

    /**
     * Uses the same null fill as getAnswerList, so tallies can be added through the returned list
     * directly.
     */
    public List<KnowledgeDetail> getKnowledgeDetails() {
        if (knowledgeDetails == null) {
            knowledgeDetails = new ArrayList<>();
        }
        return knowledgeDetails;
    }

    public void setAnswerList(List<AnswerList> answerList) {
        this.answerList = answerList;
    }

    public void setCompositionCommentList(List<CompositionCommentList> compositionCommentList) {
        this.compositionCommentList = compositionCommentList;
    }

    public void setCorrectBeginTime(String correctBeginTime) {
        this.correctBeginTime = correctBeginTime;
    }

    public void setCorrectEndTime(String correctEndTime) {
        this.correctEndTime = correctEndTime;
    }

    public void setHomeworkComment(String homeworkComment) {
        this.homeworkComment = homeworkComment;
    }

    public void setHomeworkPictureEditPath(String homeworkPictureEditPath) {
        this.homeworkPictureEditPath = homeworkPictureEditPath;
    }

    public void setHomeworkPictureId(String homeworkPictureId) {
        this.homeworkPictureId = homeworkPictureId;
    }

    public void setKnowledgeDetails(List<KnowledgeDetail> knowledgeDetails) {
        this.knowledgeDetails = knowledgeDetails;
    }

    public static class Spaces {
        /**
         * index : 0
         * type : 0
         */

        private int index;
        /**
         * The explicit 0 equals the int default. Each space carries its position in index and an
         * int code in type.
         */
        private int type = 0;

        public int getIndex() {
            return index;
        }

        public int getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class KnowledgeDetail {
        /**
         * detailId : d985c1b5-2d8c-4297-93f6-b88acf254f89
         * wrongCount : 1
         * correctCount : 0
         */

        private String detailId = "";
        /**
         * The counts are strings that start empty, so a detail that was never filled holds ""
         * rather than 0.
         */
        private String wrongCount = "";
        private String correctCount = "";

        public String getCorrectCount() {
            return correctCount;
        }

        public String getDetailId() {
            return detailId;
        }

        public String getWrongCount() {
            return wrongCount;
        }

        public void setCorrectCount(String correctCount) {
            this.correctCount = correctCount;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setWrongCount(String wrongCount) {
            this.wrongCount = wrongCount;
        }
    }

    /**
     * One question's entry: its id plus one Spaces row per space. The sample shows five rows with
     * index 0 to 4, each with type 0.
     */
    public static class AnswerList {
        /**
         * questionId : 1d87ba8e-0d6a-4861-ae4d-c8b6d1b2c2cd
         * spaces : [{"index":0,"type":0},{"index":1,"type":0},{"index":2,"type":0},{"index":3,"type":0},{"index":4,"type":0}]
         */


        private String questionId = "";
        private List<Spaces> spaces = new ArrayList<>();

        public String getQuestionId() {
            return questionId;
        }

        /**
         * Rebuilds an empty list if null was set, so adding spaces through the returned list
         * always has a list to write to.
         */
        public List<Spaces> getSpaces() {
            if (spaces == null) {
                spaces = new ArrayList<>();
            }
            return spaces;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setSpaces(List<Spaces> spaces) {
            this.spaces = spaces;
        }
    }

    /**
     * Its string fields start null, unlike the other nested classes here. selected is an int that
     * defaults to 0, and the sample shows 1.
     */
    public static class CompositionCommentList {
        /**
         * compositionComment : 拟人
         * compositionCommentId : 123456
         * selected : 1
         */

        private String compositionComment;
        private String compositionCommentId;
        private int selected;

        public String getCompositionComment() {
            return compositionComment;
        }

        public String getCompositionCommentId() {
            return compositionCommentId;
        }

        public int getSelected() {
            return selected;
        }

        public void setCompositionComment(String compositionComment) {
            this.compositionComment = compositionComment;
        }

        public void setCompositionCommentId(String compositionCommentId) {
            this.compositionCommentId = compositionCommentId;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
