/*
 * Persists saved comment templates through LitePal; each private field maps to a column, and the
 * inherited DataSupport methods save, query and delete rows.
 */
package com.bralavio.teacher.Mode.Data;

import org.litepal.crud.DataSupport;

/**
 * A comment template the teacher saved (LitePal table), kept per user.
 */
public class TeacherCommentModeData extends DataSupport
{
    private String commentId;
    /**
     * Holds the owning user's id, which is what ties each row to one user.
     */
    private String userId;
    private String content;
    /**
     * A long number that reads 0 when unset.
     */
    private long createTime;


    public String getCommentId()
    {
        return commentId;
    }

    public String getContent()
    {
        return content;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setCommentId(String commentId)
    {
        this.commentId = commentId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
}
