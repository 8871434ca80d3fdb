/*
 * Plain holder of three strings for one class of the teacher: its id, its display name and the
 * league name, each null until set.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * A class of the teacher, with the league (school) it belongs to.
 */
public class ClassData
{
    private String classId;
    private String className;
    /**
     * Only the name of the league is held, not its id.
     */
    private String leagueName;


    public String getClassId()
    {
        return classId;
    }

    public String getClassName()
    {
        return className;
    }

    public String getLeagueName()
    {
        return leagueName;
    }

    public void setClassId(String classId)
    {
        this.classId = classId;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public void setLeagueName(String leagueName)
    {
        this.leagueName = leagueName;
    }
}
