package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

/**
 * An organization the teacher can register under; returned to the register screen as a
 * Serializable extra.
 */
public class OrganData implements Serializable
{
    private String orgId;
    private String name;


    public String getName()
    {
        return name;
    }

    public String getOrgId()
    {
        return orgId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrgId(String orgId)
    {
        this.orgId = orgId;
    }
}
