/*
 * Collects the evaluation screen's selections in one object with plain accessors; the five text
 * choices are null until chosen, while type is an int and reads 0 until set.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * The choices made on the evaluation screen: version, term, unit, grade, subject and type.
 */
public class EvaluationItemData
{
    private String version;
    private String term;
    private String unit;
    private String grade;
    private String subject;
    /**
     * Because this is a primitive, 0 cannot be told apart from a type never set; callers that need
     * that difference must track it themselves.
     */
    private int type;


    public String getGrade()
    {
        return grade;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getTerm()
    {
        return term;
    }

    public int getType()
    {
        return type;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getVersion()
    {
        return version;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setTerm(String term)
    {
        this.term = term;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
