/*
 * Holds the detail of one problem picture: its id and path, file and voice key arrays, an int
 * resolution status, a teacher message and two question lists. Recommended and similar questions
 * both describe answers as lists of Anwser, each an index plus a list of Value pieces, so answer
 * content is a two-level structure of indexed groups of typed pieces. All nested classes are
 * non-static inner classes. Every instance therefore belongs to an enclosing PProblemDetailData,
 * and code outside must create one with the outer.new Value() form.
 */
package com.bralavio.teacher.Mode.Data;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;

public class PProblemDetailData {

    /**
     * Kept as a raw JsonArray, like voiceKeyList, so the element type is not fixed here and
     * readers must inspect each element.
     */
    private JsonArray fileKeys;
    private String problemPictureId;
    private String problemPicturePath;
    private List<RecommendEdData> recommendedQuestions;
    private int resolutionStatus;
    private List<SimilarQuestions> similarQuestions;
    private String teacherMessage;
    private JsonArray voiceKeyList;

    public JsonArray getFileKeys() {
        return fileKeys;
    }

    public String getProblemPictureId() {
        return problemPictureId;
    }

    public String getProblemPicturePath() {
        return problemPicturePath;
    }

    public List<RecommendEdData> getRecommendedQuestions() {
        return recommendedQuestions;
    }

    public int getResolutionStatus() {
        return resolutionStatus;
    }

    public List<SimilarQuestions> getSimilarQuestions() {
        return similarQuestions;
    }

    public String getTeacherMessage() {
        return teacherMessage;
    }

    public JsonArray getVoiceKeyList() {
        return voiceKeyList;
    }

    public void setFileKeys(JsonArray fileKeys) {
        this.fileKeys = fileKeys;
    }

    public void setProblemPictureId(String problemPictureId) {
        this.problemPictureId = problemPictureId;
    }

    public void setProblemPicturePath(String problemPicturePath) {
        this.problemPicturePath = problemPicturePath;
    }

    public void setRecommendedQuestions(List<RecommendEdData> recommendedQuestions) {
        this.recommendedQuestions = recommendedQuestions;
    }

    public void setResolutionStatus(int resolutionStatus) {
        this.resolutionStatus = resolutionStatus;
    }

    public void setSimilarQuestions(List<SimilarQuestions> similarQuestions) {
        this.similarQuestions = similarQuestions;
    }

    public void setTeacherMessage(String teacherMessage) {
        this.teacherMessage = teacherMessage;
    }

    public void setVoiceKeyList(JsonArray voiceKeyList) {
        this.voiceKeyList = voiceKeyList;
    }

    /**
     * A recommended question: text, id, optionContent and analysis strings, with answers held as
     * Anwser groups.
     */
    public class RecommendEdData {

        public String getAnalysis() {
            return analysis;
        }

        public List<Anwser> getAnswers() {
            return answers;
        }

        public String getOptionContent() {
            return optionContent;
        }

        public String getQuestion() {
            return question;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public void setAnswers(List<Anwser> answers) {
            this.answers = answers;
        }

        public void setOptionContent(String optionContent) {
            this.optionContent = optionContent;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        private String analysis;
        private List<Anwser> answers;
        private String optionContent;
        private String question;
        private String questionId;
    }

    /**
     * Unlike RecommendEdData, the analysis here is structured. analysisJsonList uses the same
     * Anwser shape as answers rather than a single string, and there is no optionContent.
     */
    public class SimilarQuestions {
        public List<Anwser> getAnalysisJsonList() {
            return analysisJsonList;
        }

        public List<Anwser> getAnswers() {
            return answers;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setAnalysisJsonList(List<Anwser> analysisJsonList) {
            this.analysisJsonList = analysisJsonList;
        }

        public void setAnswers(List<Anwser> answers) {
            this.answers = answers;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        private List<Anwser> analysisJsonList;
        private List<Anwser> answers;
        private String question;
        private String questionId;
    }

    /**
     * An int index paired with the Value pieces that make up this group. The index is stored as
     * given, and nothing here checks it for uniqueness or order.
     */
    public class Anwser {
        public int getIndex() {
            return index;
        }

        public List<Value> getList() {
            return list;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setList(List<Value> list) {
            this.list = list;
        }

        private int index;
        private List<Value> list;

    }

    /**
     * One piece of answer content: type is an int code and value the text. style can be any JSON
     * shape (object, array, primitive or null) since it is a JsonElement.
     */
    public class Value {
        public JsonElement getStyle() {
            return style;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setStyle(JsonElement style) {
            this.style = style;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        private JsonElement style;
        private int type;
        private String value;

        @NonNull
        @Override
        public String toString() {
            return "type:" + type + ",value:" + value;
        }
    }
}
