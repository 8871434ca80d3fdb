/*
 * Holds a subject string and a raw Gson array named bigQuestionList. It has two inner classes:
 * Question wraps a raw smallQuestionList array, and SmialQuestion carries a question image string
 * and an int question index.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class SpirtData {

    private String subject;
    private JsonArray bigQuestionList;

    public JsonArray getBigQuestionList() {
        return bigQuestionList;
    }

    public String getSubject() {
        return subject;
    }

    public void setBigQuestionList(JsonArray bigQuestionList) {
        this.bigQuestionList = bigQuestionList;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Question and SmialQuestion are non-static inner classes, so creating one needs an enclosing
     * SpirtData instance.
     */
    public class Question{

        private JsonArray smallQuestionList;

        public JsonArray getSmallQuestionList() {
            return smallQuestionList;
        }

        public void setSmallQuestionList(JsonArray smallQuestionList) {
            this.smallQuestionList = smallQuestionList;
        }
    }

    public class SmialQuestion{

        private String questionImage;
        /**
         * questionIndex is 0 until it is set, and no range is checked.
         */
        private int questionIndex;

        public String getQuestionImage() {
            return questionImage;
        }

        public int getQuestionIndex() {
            return questionIndex;
        }

        public void setQuestionImage(String questionImage) {
            this.questionImage = questionImage;
        }

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }
    }
}
