/*
 * Plain holder with snake_case field names for a print request: an id, type and subject, start and
 * end times kept as Strings, and an int cuoti_time_time. Unlike the Serializable holders beside
 * it, it implements neither Serializable nor Parcelable, so it cannot be put into an Intent extra
 * as it stands.
 */
package com.bralavio.teacher.Mode.Data;

public class PrintIntentData {
    /**
     * The only int field; left unset it reads 0.
     */
    private int cuoti_time_time;
    private String end_time;
    private String id;
    private String print_subject;
    private String start_time;
    private String type;

    public int getCuoti_time_time() {
        return cuoti_time_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getPrint_subject() {
        return print_subject;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getType() {
        return type;
    }

    public void setCuoti_time_time(int cuoti_time_time) {
        this.cuoti_time_time = cuoti_time_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrint_subject(String print_subject) {
        this.print_subject = print_subject;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
