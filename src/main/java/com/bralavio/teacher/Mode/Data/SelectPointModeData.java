/*
 * Holds a module name and a raw Gson array of knowledge-point mastery entries, and turns that
 * array into typed beans on demand. The first call to getmChildList converts each array element
 * with a private Gson instance and caches the result in mChildList, and later calls return that
 * same list. Because of this cache, the array must be set before the first call. setmChildList can
 * replace the cache, or reset it with null so that the next call rebuilds it.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPointModeData {
    /**全部的*/
    private JsonArray knowledgePointMasteryList;
    /**
     * Cache of typed entries, filled lazily by getmChildList; null means it has not been built
     * yet.
     */
    private List<KnowledgePointMasteryListBean> mChildList;

    /**
     * The class has an implicit no-arg constructor, so Gson runs this initializer and the field is
     * set even on parsed instances. Transient: it is not part of the JSON (and Gson can't read into
     * a Gson object on a JVM with module checks).
     */
    private transient Gson mGson = new Gson();

    /**模块*/
    private String module;

    public JsonArray getKnowledgePointMasteryList() {
        return knowledgePointMasteryList;
    }

    public String getModule() {
        return module;
    }

    public List<KnowledgePointMasteryListBean> getmChildList() {
        // The list is built only once: a non-null cache is returned as it is, even if the raw
        // array has been replaced since.
        if(mChildList == null) {
            mChildList = new ArrayList<>();
            // If the array is null, an empty non-null list is cached, and later calls keep
            // returning it empty until the cache is reset.
            if(knowledgePointMasteryList!=null) {
                for(JsonElement got : knowledgePointMasteryList) {
                    // Each element becomes one bean, in array order, so an array of three objects
                    // gives a list of three entries. A JSON null element is added as a null entry,
                    // and an element that does not fit the bean's shape makes Gson throw.
                    mChildList.add(mGson.fromJson(got,KnowledgePointMasteryListBean.class));
                }
            }
        }
        return mChildList;
    }

    public void setKnowledgePointMasteryList(JsonArray knowledgePointMasteryList) {
        this.knowledgePointMasteryList = knowledgePointMasteryList;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setmChildList(List<KnowledgePointMasteryListBean> mChildList) {
        this.mChildList = mChildList;
    }

    public static class KnowledgePointMasteryListBean implements Serializable {
        /**
         * The entries in this list are of SemesterPointData's nested detail bean type, not the
         * KnowHowDetailListBean declared below in this class.
         */
        private List<SemesterPointData.KnowledgePointMasteryListBean.KnowHowDetailListBean> knowHowDetailList;
        /**是否选中*/
        private boolean select;
        private String knowledgeName;
        private double mastery;
        private int status;
        private String statusText;
        private int totalCount;
        private int wrongCount;

        public List<SemesterPointData.KnowledgePointMasteryListBean.KnowHowDetailListBean> getKnowHowDetailList() {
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

        /**
         * select stays false unless the source data sets it or setSelect is called.
         */
        public boolean isSelect() {
            return select;
        }

        public void setKnowHowDetailList(List<SemesterPointData.KnowledgePointMasteryListBean.KnowHowDetailListBean> knowHowDetailList) {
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
