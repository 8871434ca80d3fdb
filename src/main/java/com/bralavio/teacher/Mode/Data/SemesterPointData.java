/*
 * Holds a list of knowledge-point mastery entries. Each entry carries a name, a mastery value, a
 * status code and text, total and wrong counts, a selection flag, and a list of detail entries
 * made of a detail id and a knowledge version. The nested beans implement Serializable, and the
 * detail bean is also the element type of SelectPointModeData's entry bean, so changing its fields
 * affects both.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class SemesterPointData {

    /**
     * Null until set; the getter returns the stored list itself, so edits made through it change
     * this object.
     */
    private List<KnowledgePointMasteryListBean> knowledgePointMasteryList;


    public List<KnowledgePointMasteryListBean> getKnowledgePointMasteryList() {
        return knowledgePointMasteryList;
    }

    public void setKnowledgePointMasteryList(List<KnowledgePointMasteryListBean> knowledgePointMasteryList) {
        this.knowledgePointMasteryList = knowledgePointMasteryList;
    }

    /**
     * The bean can be Java-serialized only if knowHowDetailList holds a serializable List
     * implementation; its element type is itself Serializable.
     */
    public static class KnowledgePointMasteryListBean implements Serializable{
        /**
         * select defaults to false, is tied to no other field, and changes only through setSelect.
         */
        private boolean select;
        private String knowledgeName;
        /**
         * mastery, totalCount and wrongCount are independent fields; nothing here derives one from
         * the others or keeps wrongCount within totalCount.
         */
        private double mastery;
        private int status;
        private String statusText;
        private int totalCount;
        private int wrongCount;
        private List<KnowHowDetailListBean> knowHowDetailList;

        public List<KnowHowDetailListBean> getKnowHowDetailList() {
            return knowHowDetailList;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public double getMastery() {
            return mastery;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        public boolean isSelect() {
            return select;
        }

        public void setKnowHowDetailList(List<KnowHowDetailListBean> knowHowDetailList) {
            this.knowHowDetailList = knowHowDetailList;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public void setMastery(double mastery) {
            this.mastery = mastery;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }

        public static class KnowHowDetailListBean implements Serializable{
            private String knowHowDetailId;
            private String knowledgeVersion;

            public String getKnowHowDetailId() {
                return knowHowDetailId;
            }

            public String getKnowledgeVersion() {
                return knowledgeVersion;
            }

            public void setKnowHowDetailId(String knowHowDetailId) {
                this.knowHowDetailId = knowHowDetailId;
            }

            public void setKnowledgeVersion(String knowledgeVersion) {
                this.knowledgeVersion = knowledgeVersion;
            }
        }
    }
}
