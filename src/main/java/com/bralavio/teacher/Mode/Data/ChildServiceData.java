/*
 * Holds an int flag isZybService and a list of Integer codes zybServiceList; the list starts null,
 * and its getter returns it without a null guard.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class ChildServiceData {

    private int isZybService;
    private List<Integer> zybServiceList;

    public int getIsZybService() {
        return isZybService;
    }

    public List<Integer> getZybServiceList() {
        return zybServiceList;
    }

    public void setIsZybService(int isZybService) {
        this.isZybService = isZybService;
    }

    public void setZybServiceList(List<Integer> zybServiceList) {
        this.zybServiceList = zybServiceList;
    }
}
