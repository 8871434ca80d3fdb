/*
 * Describes a recommended-exercise record as a tree. At the top is a record id; below it are
 * knowledge entries with a status code and text, each holding questions, and each question holds
 * child questions. The deepest level, the child questions' own childList, is typed List<?>, so its
 * element type is not fixed here.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class SemesterExerciseData {

    private String questionRecommendRecordId;
    private List<KnowledgeListBean> knowledgeList;

    public List<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public String getQuestionRecommendRecordId() {
        return questionRecommendRecordId;
    }

    public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public void setQuestionRecommendRecordId(String questionRecommendRecordId) {
        this.questionRecommendRecordId = questionRecommendRecordId;
    }

    /**
     * The nested beans are static, so each can be created without an enclosing instance.
     */
    public static class KnowledgeListBean {

        private String knowledgeName;
        /**
         * status is a bare int and statusText is a separate field; nothing here keeps the two
         * consistent.
         */
        private int status;
        private String statusText;
        private List<QuestionListBean> questionList;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public static class QuestionListBean {

            private String question;
            private List<ChildListBean> childList;

            public List<ChildListBean> getChildList() {
                return childList;
            }

            public String getQuestion() {
                return question;
            }

            public void setChildList(List<ChildListBean> childList) {
                this.childList = childList;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public static class ChildListBean {

                private String question;
                /**
                 * If Gson fills this field, the List<?> type makes it hold generic values such as
                 * maps, lists, strings and doubles rather than beans, so readers must inspect or
                 * cast each element.
                 */
                private List<?> childList;

                public List<?> getChildList() {
                    return childList;
                }

                public String getQuestion() {
                    return question;
                }

                public void setChildList(List<?> childList) {
                    this.childList = childList;
                }

                public void setQuestion(String question) {
                    this.question = question;
                }
            }
        }
    }
}
