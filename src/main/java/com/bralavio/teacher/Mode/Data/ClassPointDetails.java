/*
 * Holds one detail's name, its detail id list and an int select state that is read back as a
 * boolean.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 每个知识点的具体内容
 */
public class ClassPointDetails implements Serializable {
    private List<String> detailIds;
    private String detailName;
    private int select;//默认为0为选中

    public List<String> getDetailIds() {
        return detailIds;
    }

    public String getDetailName() {
        return detailName;
    }

    /**
     * True only when select is 0, so a new object reads as selected; setSelect(1) or setSelect(5)
     * makes this return false.
     */
    public boolean getSelect() {
        return select ==0?true:false;
    }

    public void setDetailIds(List<String> detailIds) {
        this.detailIds = detailIds;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
