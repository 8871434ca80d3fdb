/*
 * Plain holder for one submitting student: name, photo and submit time, all strings with
 * accessors. time is kept as text as received, so nothing here parses or sorts it.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * A student who submitted the homework, with photo and submit time.
 */
public class SubmitStudentData
{
    private String name;
    private String photo;
    private String time;


    public String getName()
    {
        return name;
    }

    public String getPhoto()
    {
        return photo;
    }

    public String getTime()
    {
        return time;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
