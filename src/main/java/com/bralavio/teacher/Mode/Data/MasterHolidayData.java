/*
 * Describes one holiday period record: ids, a type, start and end dates as text, a year, a
 * message, an isEffect flag and a setState value. The class has two groups of int constants,
 * HOLIDAY_UN_SET and HOLIDAY_HAS_SET with the values 1 and 2, and HOLIDAY_1_1 to HOLIDAY_10_1 with
 * the values 1 to 4. Because the groups overlap, a bare number such as 2 only has a meaning once
 * it is known which field it came from. The class computes nothing and only stores what it is
 * given.
 */
package com.bralavio.teacher.Mode.Data;

public class MasterHolidayData {
    //"id": 140,
    // "type": 2,
    // "libId": 1010420000,
    // "endDate": "2017-05-3",
    // "startDate": "2017-05-01",
    // "isEffect": 1,
    // "limitYear": 2017,
    // "limitMsg": "5.1劳动节"

    /**
     * id : 140
     * type : 2
     * libId : 1010420000
     * endDate : 2017-05-3
     * startDate : 2017-05-01
     * isEffect : 1
     * limitYear : 2017
     * limitMsg : 5.1劳动节
     */
    public static final int HOLIDAY_UN_SET = 1;
    public static final int HOLIDAY_HAS_SET = 2;
    public static final int HOLIDAY_1_1 = 1;
    public static final int HOLIDAY_5_1 = 2;
    public static final int HOLIDAY_7_1 = 3;
    public static final  int HOLIDAY_10_1 = 4;
    /**
     * The ids and limitYear are Strings although the sample sends numbers; Gson reads a JSON
     * number such as 1010420000 into a String field as its text.
     */
    private String libId;
    private String id;
    private int type;
    /**
     * Dates stay raw text with no parsing here, so a value like 2017-05-3 is stored exactly as
     * sent.
     */
    private String endDate;
    private String startDate;
    private String limitMsg;
    private String limitYear;
    /**
     * This field has no key in the sample record, so after mapping it stays 0 until setSetState is
     * called, and 0 matches neither HOLIDAY_UN_SET nor HOLIDAY_HAS_SET.
     */
    private int setState;
    /**
     * 0 表示无效，1表示有效
     */
    private int isEffect;

    /**
     * Prints every instance field and none of the static constants.
     */
    @Override
    public String toString() {
        return "MasterHolidayData{" +
                "libId='" + libId + '\'' +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", endDate='" + endDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", limitMsg='" + limitMsg + '\'' +
                ", limitYear='" + limitYear + '\'' +
                ", setState=" + setState +
                ", isEffect=" + isEffect +
                '}';
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public int getIsEffect() {
        return isEffect;
    }

    public String getLibId() {
        return libId;
    }

    public String getLimitMsg() {
        return limitMsg;
    }

    public String getLimitYear() {
        return limitYear;
    }

    public int getSetState() {
        return setState;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEffect(int isEffect) {
        this.isEffect = isEffect;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public void setLimitMsg(String limitMsg) {
        this.limitMsg = limitMsg;
    }

    public void setLimitYear(String limitYear) {
        this.limitYear = limitYear;
    }

    public void setSetState(int setState) {
        this.setState = setState;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
