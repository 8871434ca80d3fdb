package com.bralavio.teacher.Mode.Data;

/**
 * One row of a list dialog: a name and, below it, a school.
 */
public class DialogListEntity
{
    private String entityName;
    private String entitySchool;


    public String getEntityName()
    {
        return entityName;
    }

    public String getEntitySchool()
    {
        return entitySchool;
    }

    public void setEntityName(String entityName)
    {
        this.entityName = entityName;
    }

    public void setEntitySchool(String entitySchool)
    {
        this.entitySchool = entitySchool;
    }
}
