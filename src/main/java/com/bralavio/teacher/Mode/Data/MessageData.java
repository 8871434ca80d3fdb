/*
 * Stores a push message as a LitePal row: extending DataSupport gives each instance save and
 * delete and lets the class be queried, as DeleteUserMessageActivity does to count and clear the
 * table. Each private field becomes a column.
 */
package com.bralavio.teacher.Mode.Data;

import org.litepal.crud.DataSupport;

/**
 * A stored push message (LitePal table). status is 0 while unread.
 */
public class MessageData extends DataSupport
{
    /**
     * The message's own id as text, separate from the row id LitePal keeps for the table.
     */
    private String messageid;
    private String title;
    private String content;
    private String type;
    private String time;
    private String createTime;
    /**
     * A new instance reads 0, so it counts as unread until a status is set.
     */
    private int status;


    public String getContent()
    {
        return content;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getMessageid()
    {
        return messageid;
    }

    public int getStatus()
    {
        return status;
    }

    public String getTime()
    {
        return time;
    }

    public String getTitle()
    {
        return title;
    }

    public String getType()
    {
        return type;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setMessageid(String messageid)
    {
        this.messageid = messageid;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
