/*
 * Holds one named entry with a selection flag and two forms of sub-items: a typed list of
 * KnowDetailData and a raw Gson JsonArray. The typed list is created on first read and refilled in
 * place on later writes, so a list obtained from getDetailList stays current. Nothing here copies
 * the JsonArray into the typed list; the two are set independently.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class OrganZhishidianData {

    private String knowHowId,knowHowName,name,module;
    private boolean select;
    private List<KnowDetailData> detailList;
    private JsonArray knowHowDetailList;

    /**
     * A non-static inner class, so each instance must be made through an enclosing
     * OrganZhishidianData, as in outer.new KnowDetailData(); its select flag is independent of the
     * outer one.
     */
    public class KnowDetailData{

        private String knowHowDetailsId,knowHowDetailsName;
        private boolean select;

        public String getKnowHowDetailsId() {
            return knowHowDetailsId;
        }

        public String getKnowHowDetailsName() {
            return knowHowDetailsName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setKnowHowDetailsId(String knowHowDetailsId) {
            this.knowHowDetailsId = knowHowDetailsId;
        }

        public void setKnowHowDetailsName(String knowHowDetailsName) {
            this.knowHowDetailsName = knowHowDetailsName;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public List<KnowDetailData> getDetailList() {
        // Creating and keeping the list on first read means this never returns null and later
        // calls return the same instance.
        if (detailList==null){
            detailList = new ArrayList<>();
        }
        return detailList;
    }

    public JsonArray getKnowHowDetailList() {
        return knowHowDetailList;
    }

    public String getKnowHowId() {
        return knowHowId;
    }

    public String getKnowHowName() {
        return knowHowName;
    }

    public String getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDetailList(List<KnowDetailData> detailList) {
        // Once a list exists, it is refilled in place so references handed out earlier by
        // getDetailList see the new items. If the argument is that same list, it is kept as it is.
        if (this.detailList!=null && this.detailList!=detailList){
            // Once a list exists, passing null makes addAll throw NullPointerException, so callers
            // must pass a list.
            this.detailList.clear();
            this.detailList.addAll(detailList);
        }else {
            this.detailList = detailList;
        }


    }

    public void setKnowHowDetailList(JsonArray knowHowDetailList) {
        this.knowHowDetailList = knowHowDetailList;
    }

    public void setKnowHowId(String knowHowId) {
        this.knowHowId = knowHowId;
    }

    public void setKnowHowName(String knowHowName) {
        this.knowHowName = knowHowName;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        // Prints only name and module, with no separator, so name A and module B give
        // name:Amodule:B.
        return "name:"+name +"module:"+module;
    }
}
