/*
 * Holds a knowledge point with both a raw Gson JsonArray of details and a typed Details list. It
 * customises Java serialization so that the JsonArray travels as its JSON text. writeObject and
 * readObject must stay in step: the default fields come first, then one string (or null) for
 * details. getmDetails replaces a null list with an empty one.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowledePointData implements Serializable {

    private String howId;
    private String howName;
    private JsonArray details;
    /**
     * The raw JsonArray and this typed list are independent; nothing in this class converts one
     * into the other.
     */
    private List<Details> mDetails = new ArrayList<>();

    public JsonArray getDetails() {
        return details;
    }

    public String getHowId() {
        return howId;
    }

    public String getHowName() {
        return howName;
    }

    public List<Details> getmDetails() {
        if (mDetails == null) {
            mDetails = new ArrayList<>();
        }
        return mDetails;
    }

    public void setDetails(JsonArray details) {
        this.details = details;
    }

    public void setHowId(String howId) {
        this.howId = howId;
    }

    public void setHowName(String howName) {
        this.howName = howName;
    }

    public void setmDetails(List<Details> mDetails) {
        this.mDetails = mDetails;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonArray json = details;
        // The field is nulled before defaultWriteObject, so the default mechanism records null for
        // it instead of writing the JsonArray object itself. Its content is carried by the extra
        // string written afterwards.
        details = null;
        try {
            out.defaultWriteObject();
        } finally {
            details = json;
        }
        // Written after the default fields, as one object: the JSON text, or null when there was
        // no array.
        out.writeObject(json == null ? null : json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must be read in exactly the order it was written: default fields first, then this single
        // string.
        String json = (String) in.readObject();
        // A null string restores null. Otherwise the text is parsed, and getAsJsonArray throws if
        // the stored JSON is not an array.
        details = json == null ? null : new JsonParser().parse(json).getAsJsonArray();
    }

    /**
     * Like the cached variant, this is a non-static inner class. Each Details is tied to an
     * enclosing KnowledePointData, which is serialized along with it.
     */
    public class Details implements Serializable {

        private String detailName;
        private String detailId;
        private String detailCount;
        private String rightCount;
        private int selected;

        public String getDetailCount() {
            return detailCount;
        }

        public String getDetailId() {
            return detailId;
        }

        public String getDetailName() {
            return detailName;
        }

        public String getRightCount() {
            return rightCount;
        }

        public int getSelected() {
            return selected;
        }

        /**
         * True only when selected is exactly 1; 0, 2 and negative values all give false.
         */
        public boolean isSelect() {
            return selected == 1;
        }

        public void setDetailCount(String detailCount) {
            this.detailCount = detailCount;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setDetailName(String detailName) {
            this.detailName = detailName;
        }

        public void setRightCount(String rightCount) {
            this.rightCount = rightCount;
        }

        /**
         * setSelect and setSelected both write the same selected field, so either one updates what
         * isSelect reports.
         */
        public void setSelect(int selected) {
            this.selected = selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

}
