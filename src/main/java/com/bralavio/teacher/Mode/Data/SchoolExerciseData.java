/*
 * Entry for a school exercise list with a book name, an int type and a selection flag that starts
 * false; ADD_TYPE and DATA_TYPE are the two named values for type.
 */
package com.bralavio.teacher.Mode.Data;

public class SchoolExerciseData {
    public static final int ADD_TYPE = 1;
    public static final int DATA_TYPE = 2;
    private String bookName;
    /**
     * Defaults to 0, which matches neither ADD_TYPE (1) nor DATA_TYPE (2), so a new instance has
     * no named type until setType is called.
     */
    private int type;
    private boolean isSelect = false;

    public String getBookName() {
        return bookName;
    }

    public int getType() {
        return type;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "SchoolExerciseData{" +
                "bookName='" + bookName + '\'' +
                ", type=" + type +
                ", isSelect=" + isSelect +
                '}';
    }
}
