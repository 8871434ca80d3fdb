/*
 * Caches one knowledge point: an id, a name and a list of Details rows whose counts are kept as
 * decimal strings. The list getter replaces a null list with a new empty one. The count setters
 * normalise their input so the count getters never return empty text.
 */
package com.bralavio.teacher.Mode.Data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowledePointCacheData implements Serializable {

    private String howId;
    private String howName;
    private List<Details> mDetails = new ArrayList<>();

    public String getHowId() {
        return howId;
    }

    public String getHowName() {
        return howName;
    }

    public List<Details> getmDetails() {
        // The list can become null through setmDetails(null). This check re-creates it, so callers
        // always get a non-null list that is then stored in this object.
        if (mDetails == null) {
            mDetails = new ArrayList<>();
        }
        return mDetails;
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

    /**
     * Details is a non-static inner class, so each instance holds a reference to its enclosing
     * KnowledePointCacheData and must be created through one, as outer.new Details().
     * Java-serializing a Details also serializes that enclosing object.
     */
    public class Details implements Serializable {

        private String detailName;
        private String detailId;
        private String detailCount;
        private String rightCount;
        private int selected;


        public String getDetailCount() {
            // Also covers a field that was never set, since the setter's normalisation runs only
            // when the setter is called.
            return TextUtils.isEmpty(detailCount) ? "0" : detailCount;
        }

        public String getDetailId() {
            return detailId;
        }

        public String getDetailName() {
            return detailName;
        }

        public String getRightCount() {
            return TextUtils.isEmpty(rightCount) ? "0" : rightCount;
        }

        public int getSelected() {
            return selected;
        }

        public void setDetailCount(String detailCount) {
            // "0", null and "" all store "0". Anything else goes through Integer.parseInt, which
            // drops leading zeros and a plus sign: "007" stores "7" and "+5" stores "5".
            // Non-numeric text, or a value outside the int range, throws NumberFormatException and
            // leaves the field unchanged.
            if ("0".equals(detailCount) || TextUtils.isEmpty(detailCount)) {
                this.detailCount = "0";
            } else {
                this.detailCount = "" + Integer.parseInt(detailCount);
            }
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setDetailName(String detailName) {
            this.detailName = detailName;
        }

        public void setRightCount(String rightCount) {
            // Same normalisation as setDetailCount: "", null and "0" become "0", "012" becomes
            // "12", and non-numeric input throws NumberFormatException.
            if ("0".equals(rightCount) || TextUtils.isEmpty(rightCount)) {
                this.rightCount = "0";
            } else {
                this.rightCount = "" + Integer.parseInt(rightCount);
            }
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

}
