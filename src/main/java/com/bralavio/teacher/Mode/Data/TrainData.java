/*
 * Holds a practice set for one knowledge point: the knowledge name and a list of questions. Each
 * question has text, difficulty, option type, analysis, an answer and an optional list of child
 * questions with the same fields but no further children. Printing a TrainData calls the list's
 * toString, which prints each QuestionListBean, which in turn prints its childList. One toString
 * call therefore walks the whole tree.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class TrainData {

    private String knowledgeName;
    /**
     * Returned as stored, so it is null if never set.
     */
    private List<QuestionListBean> questionList;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * For a set with two questions, this prints the name followed by
     * questionList=[QuestionListBean{...}, QuestionListBean{...}]. A null list prints as null.
     */
    @Override
    public String toString() {
        return "TrainData{" +
                "knowledgeName='" + knowledgeName + '\'' +
                ", questionList=" + questionList +
                '}';
    }

    public static class QuestionListBean {


        /**
         * difficulty : 1
         * optionType : 填空题
         * analysis : 故答案无解
         * childList : [{"question":"","difficulty":0,"optionType":"012","analysis":"0001"}]
         */

        private String question;
        /**
         * An int difficulty. The sample shows 1 for a question and 0 for a child question.
         */
        private int difficulty;
        private String optionType;
        private String analysis;
        /**
         * Absent from the sample comment above and left out of toString, so the printed form never
         * shows the answer.
         */
        private String optionAnswer;
        private List<ChildListBean> childList;

        public String getAnalysis() {
            return analysis;
        }

        /**
         * Returned as stored and may be null for a question without children.
         */
        public List<ChildListBean> getChildList() {
            return childList;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public String getOptionAnswer() {
            return optionAnswer;
        }

        public String getOptionType() {
            return optionType;
        }

        public String getQuestion() {
            return question;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public void setChildList(List<ChildListBean> childList) {
            this.childList = childList;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public void setOptionAnswer(String optionAnswer) {
            this.optionAnswer = optionAnswer;
        }

        public void setOptionType(String optionType) {
            this.optionType = optionType;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        /**
         * Includes childList, which prints each child's own toString, but omits optionAnswer.
         */
        @Override
        public String toString() {
            return "QuestionListBean{" +
                    "question='" + question + '\'' +
                    ", difficulty=" + difficulty +
                    ", optionType='" + optionType + '\'' +
                    ", analysis='" + analysis + '\'' +
                    ", childList=" + childList +
                    '}';
        }

        /**
         * Has the same fields as its parent question except childList, so children cannot nest
         * further.
         */
        public static class ChildListBean {
            /**
             * question :
             * difficulty : 0
             * optionType : 012
             * analysis : 0001
             */

            private String question;
            private int difficulty;
            private String optionType;
            private String analysis;
            private String optionAnswer;

            public String getAnalysis() {
                return analysis;
            }

            public int getDifficulty() {
                return difficulty;
            }

            public String getOptionAnswer() {
                return optionAnswer;
            }

            public String getOptionType() {
                return optionType;
            }

            public String getQuestion() {
                return question;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public void setDifficulty(int difficulty) {
                this.difficulty = difficulty;
            }

            public void setOptionAnswer(String optionAnswer) {
                this.optionAnswer = optionAnswer;
            }

            public void setOptionType(String optionType) {
                this.optionType = optionType;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            /**
             * Like the parent's version, this prints every field except optionAnswer.
             */
            @Override
            public String toString() {
                return "ChildListBean{" +
                        "question='" + question + '\'' +
                        ", difficulty=" + difficulty +
                        ", optionType='" + optionType + '\'' +
                        ", analysis='" + analysis + '\'' +
                        '}';
            }
        }
    }
}
