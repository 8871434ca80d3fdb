/*
 * Tags one selectable item with a kind code, a current index and a payload object of any type.
 */
package com.bralavio.teacher.Mode.Data;

public class SelectItemData {
    /**
     * Kind codes run from 1 to 7, but setType accepts any int, so nothing here makes type match
     * one of them.
     */
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_ANALYS = 2;
    public static final int TYPE_VERSION = 3;
    public static final int TYPE_PROVINCE = 4;
    public static final int TYPE_CITY = 5;
    public static final int TYPE_ZONE = 6;
    public static final int TYPE_YEAR = 7;
    /**类型*/
    private int type;

    /**当前*/
    private int currentIndex=0;
    /**数据对象*/
    private Object object;

    /**
     * Starts at 0 until setCurrentIndex is called, and no bounds are checked.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The payload is held as Object, so reading it needs a cast, and nothing here ties its runtime
     * class to type.
     */
    public Object getObject() {
        return object;
    }

    public int getType() {
        return type;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setType(int type) {
        this.type = type;
    }
}
