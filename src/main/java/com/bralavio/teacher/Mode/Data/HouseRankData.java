/*
 * Holds one ranking entry (avatar path, name, an int index, rank number and vipId) and supplies a
 * default avatar path when none is set.
 */
package com.bralavio.teacher.Mode.Data;

import android.text.TextUtils;

public class HouseRankData {

    private String imgUrl;
    private String name;
    private int index;
    private int rankNum;
    private String vipId;

    public String getImgUrl() {
        // TextUtils.isEmpty treats both null and "" as empty; the default is written back into the
        // field, so toString shows null before the first getImgUrl call and the default path after
        // it.
        if(TextUtils.isEmpty(imgUrl)){
            imgUrl="/childImg/1.png";
        }
        return imgUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
    public int getRankNum() {
        return rankNum;
    }

    public String getVipId() {
        return vipId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public String toString() {
        // Labels differ from the field names (name prints as userName, rankNum as rankingNum), and
        // vipId is left out.
        return "RankData{" +
                "userName='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", rankingNum=" + rankNum +
                ", index=" + index +
                '}';
    }
}
