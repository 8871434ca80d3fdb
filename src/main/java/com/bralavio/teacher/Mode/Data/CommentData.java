/*
 * Carries a homework comment: a picture URL, a status, comment text and a comment URL, plus an
 * isComposition switch and a list of raw Gson JsonElement entries for composition comments. The
 * list getter replaces null with an empty list and returns the field itself. The nested
 * compositionItem pairs a module string with a list of JsonObject and uses the same lazy guard.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CommentData
{

    private String homeworkPictureUrl;
    private int status;
    private String homeworkComment;
    private String homeworkCommentUrl;
    private int isComposition;  //  1打开作文点评 其它关闭作文点评
    private List<JsonElement> compositionCommentModuleList;  //作文点评数据


    /**
     * True only when isComposition is 1; 0, 2 or -1 all return false, and a new object, which
     * starts at 0, returns false.
     */
    public boolean IsComposition()
    {
        return isComposition == 1 ? true : false;
    }

    /**
     * Returns the live list, so additions by the caller change this object; it reads and writes
     * the field compositionCommentModuleList, though the accessor names say
     * compositionCommentList.
     */
    public List<JsonElement> getCompositionCommentList()
    {

        if (compositionCommentModuleList == null)
        {
            compositionCommentModuleList = new ArrayList<>();
        }

        return compositionCommentModuleList;
    }

    public String getHomeworkComment()
    {
        return homeworkComment;
    }

    public String getHomeworkCommentUrl()
    {
        return homeworkCommentUrl;
    }

    public String getHomeworkPictureUrl()
    {
        return homeworkPictureUrl;
    }

    public int getStatus()
    {
        return status;
    }

    public void setCompositionCommentList(List<JsonElement> compositionCommentModuleList)
    {
        this.compositionCommentModuleList = compositionCommentModuleList;
    }

    public void setHomeworkComment(String homeworkComment)
    {
        this.homeworkComment = homeworkComment;
    }

    public void setHomeworkCommentUrl(String homeworkCommentUrl)
    {
        this.homeworkCommentUrl = homeworkCommentUrl;
    }

    public void setHomeworkPictureUrl(String homeworkPictureUrl)
    {
        this.homeworkPictureUrl = homeworkPictureUrl;
    }

    public void setIsComposition(int isComposition)
    {
        this.isComposition = isComposition;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }


    /**
     * Static nested, so it can be built on its own; its module field is declared below the getter
     * but behaves like any other field.
     */
    public static class compositionItem  {
        private List<JsonObject> compositionCommentList;

        public List<JsonObject> getCompositionCommentList()
        {

            if (compositionCommentList == null)
            {
                compositionCommentList = new ArrayList<>();
            }

            return compositionCommentList;
        }

        public String getModule()
        {
            return module;
        }

        private String module;

        public void setCompositionCommentList(List<JsonObject> compositionCommentList) {
            this.compositionCommentList = compositionCommentList;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }


}
