/*
 * Carries two strings, dateweek and datetime, each stored and returned unchanged by its setter and
 * getter, and both null until set.
 */
package com.bralavio.teacher.Mode.Data;

public class OrganHomeworkHistoryData {

    private String dateweek;
    private String datetime;

    public String getDatetime() {
        return datetime;
    }

    public String getDateweek() {
        return dateweek;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDateweek(String dateweek) {
        this.dateweek = dateweek;
    }
}
