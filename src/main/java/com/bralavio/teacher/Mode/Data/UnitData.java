package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

/**
 * A textbook unit; passed between the evaluation screens as a Serializable extra.
 */
public class UnitData implements Serializable
{
    private String unitId;
    private String unitName;


    public String getUnitId()
    {
        return unitId;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public void setUnitId(String unitId)
    {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }
}
