/*
 * Holds one school of the master teacher as an id and a display name, both plain strings with
 * accessors and null until set.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * A school managed by the master teacher.
 */
public class MasterSchoolListData
{
    private String schoolId;
    private String schoolName;


    public String getSchoolId()
    {
        return schoolId;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    public void setSchoolId(String schoolId)
    {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName)
    {
        this.schoolName = schoolName;
    }
}
