/*
 * Holds a manager's name and user id as two plain string fields with getters and setters; both
 * start null until set.
 */
package com.bralavio.teacher.Mode.Data;

public class AdminData
{
    private String managerName;
    private String managerUserId;


    public String getManagerName()
    {
        return managerName;
    }

    public String getManagerUserId()
    {
        return managerUserId;
    }

    public void setManagerName(String managerName)
    {
        this.managerName = managerName;
    }

    public void setManagerUserId(String managerUserId)
    {
        this.managerUserId = managerUserId;
    }

    @Override
    public String toString()
    {
        // Lists managerUserId before managerName, the reverse of field order; a field never set
        // prints as null.
        return "AdminData{" +
                "managerUserId='" + managerUserId + '\'' +
                ", managerName='" + managerName + '\'' +
                '}';
    }
}
