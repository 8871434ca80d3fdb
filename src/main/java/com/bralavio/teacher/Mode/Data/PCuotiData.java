/*
 * Holds one record of strings, ints, flags, two raw Gson JsonArray lists and a PCuotiRecommdData,
 * with accessors that store and return each value unchanged. Two nested types describe item
 * shapes: KnowHowDetailList, which can be written to and rebuilt from an Android Parcel, and
 * PictureList, a plain holder of picture values. Nothing in this class converts the JsonArray
 * fields into those nested types.
 */
package com.bralavio.teacher.Mode.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * Java serialization walks every non-transient field, including the JsonArray lists and
 * recommdData; with no serialVersionUID declared, changing the fields alters the computed
 * identifier and objects written earlier no longer read back.
 */
public class PCuotiData implements Serializable{

    private String id,img,num,knowledgeAlias,week,createTime,moduleName,printType,homeworkId,howDetailSortIdStr;
    /**
     * Both lists stay unparsed, and each getter returns the stored JsonArray itself, so adding to
     * it through the getter changes this object.
     */
    private JsonArray knowHowDetailList,pictureList;
    private int errorRate,wrongQuestionSum,questionStatus;
    /**
     * select and selectCount are set separately, and nothing here updates one when the other
     * changes.
     */
    private boolean select;
    private int type,selectCount;
    /**
     * Held by reference and null until setRecommdData is called.
     */
    private PCuotiRecommdData recommdData;

    public String getCreateTime() {
        return createTime;
    }

    public int getErrorRate() {
        return errorRate;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getHowDetailSortIdStr() {
        return howDetailSortIdStr;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public JsonArray getKnowHowDetailList() {
        return knowHowDetailList;
    }

    public String getKnowledgeAlias() {
        return knowledgeAlias;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNum() {
        return num;
    }

    public JsonArray getPictureList() {
        return pictureList;
    }

    public String getPrintType() {
        return printType;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public PCuotiRecommdData getRecommdData() {
        return recommdData;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public int getType() {
        return type;
    }

    public String getWeek() {
        return week;
    }

    public int getWrongQuestionSum() {
        return wrongQuestionSum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setErrorRate(int errorRate) {
        this.errorRate = errorRate;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setHowDetailSortIdStr(String howDetailSortIdStr) {
        this.howDetailSortIdStr = howDetailSortIdStr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setKnowHowDetailList(JsonArray knowHowDetailList) {
        this.knowHowDetailList = knowHowDetailList;
    }

    public void setKnowledgeAlias(String knowledgeAlias) {
        this.knowledgeAlias = knowledgeAlias;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPictureList(JsonArray pictureList) {
        this.pictureList = pictureList;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public void setRecommdData(PCuotiRecommdData recommdData) {
        this.recommdData = recommdData;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWrongQuestionSum(int wrongQuestionSum) {
        this.wrongQuestionSum = wrongQuestionSum;
    }

    @Override
    public String toString() {
        // Lists only some fields, separated by commas; with id 5 and nothing else set it gives
        // id:5,img:null,num:null,knowHowDetailList:null,knowledgeAlias:null,wrongQuestionSum:0,questionStatus:0.
        return "id:"+id+",img:"+img+",num:"+num+",knowHowDetailList:"+knowHowDetailList+",knowledgeAlias:"+knowledgeAlias
                +",wrongQuestionSum:"+wrongQuestionSum+",questionStatus:"+questionStatus;
    }

    /**
     * A static nested Parcelable, so it can exist without a PCuotiData and be rebuilt from a
     * Parcel through CREATOR, which Android looks up by that exact field name.
     */
    public static class KnowHowDetailList implements Parcelable {

        private String knowHowDetailId;
        private int knowledgeVersion;

        /**
         * Lets code build an item without a Parcel and fill it through the setters.
         */
        public KnowHowDetailList() {
        }

        public String getKnowHowDetailId() {
            return knowHowDetailId;
        }

        public int getKnowledgeVersion() {
            return knowledgeVersion;
        }

        public void setKnowHowDetailId(String knowHowDetailId) {
            this.knowHowDetailId = knowHowDetailId;
        }

        public void setKnowledgeVersion(int knowledgeVersion) {
            this.knowledgeVersion = knowledgeVersion;
        }

        @Override
        public int describeContents() {
            // 0 says the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the id and then the version; the Parcel constructor must read in exactly this
            // order, or the values land in the wrong fields.
            dest.writeString(this.knowHowDetailId);
            dest.writeInt(this.knowledgeVersion);
        }

        protected KnowHowDetailList(Parcel in) {
            this.knowHowDetailId = in.readString();
            this.knowledgeVersion = in.readInt();
        }

        public static final Creator<KnowHowDetailList> CREATOR = new Creator<KnowHowDetailList>() {
            @Override
            public KnowHowDetailList createFromParcel(Parcel source) {
                return new KnowHowDetailList(source);
            }

            @Override
            public KnowHowDetailList[] newArray(int size) {
                // Returns an array of the given size whose slots are all null.
                return new KnowHowDetailList[size];
            }
        };
    }

    /**
     * A non-static inner class, so instances need an enclosing PCuotiData, as in data.new
     * PictureList().
     */
    public class PictureList{

        private String homeworkPictureId,pictureUrl;
        /**
         * questionJson may be any JSON shape and wrongQuestionList any JSON array; both are kept
         * unparsed.
         */
        private JsonElement questionJson;
        private JsonArray wrongQuestionList;


        public String getHomeworkPictureId() {
            return homeworkPictureId;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public JsonElement getQuestionJson() {
            return questionJson;
        }

        public JsonArray getWrongQuestionList() {
            return wrongQuestionList;
        }

        public void setHomeworkPictureId(String homeworkPictureId) {
            this.homeworkPictureId = homeworkPictureId;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setQuestionJson(JsonElement questionJson) {
            this.questionJson = questionJson;
        }

        public void setWrongQuestionList(JsonArray wrongQuestionList) {
            this.wrongQuestionList = wrongQuestionList;
        }

    }

}
