/*
 * Holds one school entry with a name, an address, an id and a distance. setSchoolId takes a
 * parameter named id but writes schoolId, and a name-matching mapper such as Gson looks only at
 * the field name, schoolId. distance defaults to 0.0 when no value is supplied.
 */
package com.bralavio.teacher.Mode.Data;

public class MasterSchoolData {
    //"id": 339,
    // "longitude": 116.0,
    // "latitude": 39.0,
    // "distance": 0.0,
    // "isEffect": 0,
    /**
     * id : 1
     * longitude : 116.0
     * latitude : 39.0
     * distance : 27948.4
     * limitMsg : 我的天哪是我噶
     */
    private String schoolname;
    private double distance;
    private String schoolId;
    private String schooladd;

    public double getDistance() {
        return distance;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchooladd() {
        return schooladd;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSchoolId(String id) {
        this.schoolId = id;
    }

    public void setSchooladd(String schooladd) {
        this.schooladd = schooladd;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }
}
