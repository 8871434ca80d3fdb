/*
 * Holds one pending audit entry as plain fields with getters and setters and no checks, so a field
 * never set reads as null, or 0 for the two int fields. Because type defaults to 0, an entry whose
 * type was never set reads as a student. Being Serializable, it can be put into an Intent and read
 * back with getSerializableExtra on the receiving screen.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A student (type 0) or teacher (other types) waiting for the master's audit. Travels between
 * screens in the "audit_data" extra, hence Serializable.
 */
public class AuditData implements Serializable
{
    private int type;
    private String vipId;
    private String childName;
    private String grade;
    /**
     * An int, not text, so it reads 0 when the source gave no value.
     */
    private int sex;
    private String school;
    private String teacherId;
    private String name;
    private String phone;
    private String subject;
    /**
     * Serialization writes the list object itself, so it must be a Serializable implementation
     * such as ArrayList for the extra to be written.
     */
    private List<String> teacherTypeList;
    private String imgUrl;
    /**
     * Kept as text exactly as received; nothing here parses or orders it as a date.
     */
    private String createTime;


    public String getChildName()
    {
        return childName;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getGrade()
    {
        return grade;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getSchool()
    {
        return school;
    }

    public int getSex()
    {
        return sex;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getTeacherId()
    {
        return teacherId;
    }

    public List<String> getTeacherTypeList()
    {
        return teacherTypeList;
    }

    public int getType()
    {
        return type;
    }

    public String getVipId()
    {
        return vipId;
    }

    public void setChildName(String childName)
    {
        this.childName = childName;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setSchool(String school)
    {
        this.school = school;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setTeacherId(String teacherId)
    {
        this.teacherId = teacherId;
    }

    public void setTeacherTypeList(List<String> teacherTypeList)
    {
        this.teacherTypeList = teacherTypeList;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setVipId(String vipId)
    {
        this.vipId = vipId;
    }
}
