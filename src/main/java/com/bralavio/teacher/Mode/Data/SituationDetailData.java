/*
 * Holds situation details as raw Gson values: an array of homework accuracy rates, plus knowledge
 * and knowledgePoint, which may be any JSON kind. Nested types give typed shapes: Accuracy pairs a
 * date string with an int rate, KnowledgePoint holds counts, a percent and a style, Radar holds
 * six radar fields, PointData holds a name with a celebrities array, and SuggectionDta holds a
 * title with content. Only Accuracy is static. The other four are inner classes, so each instance
 * needs an enclosing SituationDetailData, as in outer.new Radar().
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class SituationDetailData {

    private JsonArray homeworkAccuracyRateList;
    /**
     * Because these are typed JsonElement, they can hold an object, an array, a primitive or
     * JsonNull, so readers must check the kind before converting.
     */
    private JsonElement knowledge;
    private JsonElement knowledgePoint;

    public JsonArray getHomeworkAccuracyRateList() {
        return homeworkAccuracyRateList;
    }

    public JsonElement getKnowledge() {
        return knowledge;
    }

    public JsonElement getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setHomeworkAccuracyRateList(JsonArray homeworkAccuracyRateList) {
        this.homeworkAccuracyRateList = homeworkAccuracyRateList;
    }

    public void setKnowledge(JsonElement knowledge) {
        this.knowledge = knowledge;
    }

    public void setKnowledgePoint(JsonElement knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    /**
     * Overload for arrays: JsonArray extends JsonElement, so a call whose argument is statically a
     * JsonArray picks this method. Both overloads store into the same field.
     */
    public void setKnowledgePoint(JsonArray knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    /**
     * Static, and built only through its two-argument constructor, as in new Accuracy(label, 85);
     * it has no no-arg constructor.
     */
    public static class Accuracy{
        private String date;
        private int rate;

        public Accuracy(String date, int rate){
            this.date = date;
            this.rate = rate;
        }

        public String getDate() {
            return date;
        }

        public int getRate() {
            return rate;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }

    public class KnowledgePoint{

        private JsonArray noKnowledgePoint;
        /**
         * percent, totalNum and wrongNum are separate fields, and nothing here computes percent
         * from the counts, so code that sets them must keep them consistent.
         */
        private int percent;
        private String style;
        private int totalNum;
        private int wrongNum;

        public JsonArray getNoKnowledgePoint() {
            return noKnowledgePoint;
        }

        public int getPercent() {
            return percent;
        }

        public String getStyle() {
            return style;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getWrongNum() {
            return wrongNum;
        }

        public void setNoKnowledgePoint(JsonArray noKnowledgePoint) {
            this.noKnowledgePoint = noKnowledgePoint;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setWrongNum(int wrongNum) {
            this.wrongNum = wrongNum;
        }
    }

    public class Radar{

        private String diagnostic;
        private JsonArray dimension;
        private JsonArray lastMonthTrueCount;
        private JsonArray leaningSuggest;
        private JsonArray overallAvgTrueCount;
        private JsonArray thisMonthTrueCount;

        public String getDiagnostic() {
            return diagnostic;
        }

        public JsonArray getDimension() {
            return dimension;
        }

        public JsonArray getLastMonthTrueCount() {
            return lastMonthTrueCount;
        }

        public JsonArray getLeaningSuggest() {
            return leaningSuggest;
        }

        public JsonArray getOverallAvgTrueCount() {
            return overallAvgTrueCount;
        }

        public JsonArray getThisMonthTrueCount() {
            return thisMonthTrueCount;
        }

        public void setDiagnostic(String diagnostic) {
            this.diagnostic = diagnostic;
        }

        public void setDimension(JsonArray dimension) {
            this.dimension = dimension;
        }

        public void setLastMonthTrueCount(JsonArray lastMonthTrueCount) {
            this.lastMonthTrueCount = lastMonthTrueCount;
        }

        public void setLeaningSuggest(JsonArray leaningSuggest) {
            this.leaningSuggest = leaningSuggest;
        }

        public void setOverallAvgTrueCount(JsonArray overallAvgTrueCount) {
            this.overallAvgTrueCount = overallAvgTrueCount;
        }

        public void setThisMonthTrueCount(JsonArray thisMonthTrueCount) {
            this.thisMonthTrueCount = thisMonthTrueCount;
        }

        /**
         * Joins the six fields in a fixed order as name:value pairs separated by commas, calling
         * toString on each one. All six must therefore be non-null, or a NullPointerException is
         * thrown. For a dimension array holding "a" and "b", the text starts
         * dimension:["a","b"],thisMonthTrueCount: followed by that array.
         */
        @Override
        public String toString() {
            return "dimension:"+ dimension.toString()
                    +",thisMonthTrueCount:"+ thisMonthTrueCount.toString()
                    +",lastMonthTrueCount:"+ lastMonthTrueCount.toString()
                    +",overallAvgTrueCount:"+ overallAvgTrueCount.toString()
                    +",diagnostic:"+ diagnostic.toString()
                    +",leaningSuggest:"+ leaningSuggest.toString();
        }
    }

    public class PointData{
        private JsonArray celebrities;
        private String name;

        public JsonArray getCelebrities() {
            return celebrities;
        }

        public String getName() {
            return name;
        }

        public void setCelebrities(JsonArray celebrities) {
            this.celebrities = celebrities;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class SuggectionDta{
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
