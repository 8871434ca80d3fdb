/*
 * Bundles a list of CompositionCommentData with a module string and a type name, and implements
 * Serializable.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作文批改附加评语
 */
public class CallBackCompsData implements Serializable
{
    /**
     * Starts empty, but setCommentDatas stores whatever list it is given, null included, and
     * getCommentDatas returns the field with no guard.
     */
    private List<CompositionCommentData> mCommentDatas = new ArrayList<>();
    private String compositionCommentModule;
    /**
     * Starts as an empty string, unlike compositionCommentModule, which starts null.
     */
    private String typeName ="";

    public List<CompositionCommentData> getCommentDatas()
    {
        return mCommentDatas;
    }

    public String getCompositionCommentModule()
    {
        return compositionCommentModule;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public void setCommentDatas(List<CompositionCommentData> commentDatas)
    {
        mCommentDatas = commentDatas;
    }

    public void setCompositionCommentModule(String compositionCommentModule)
    {
        this.compositionCommentModule = compositionCommentModule;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    /**
     * The list prints through its own toString, which for CompositionCommentData elements shows
     * type, level and compositionComment.
     */
    @Override
    public String toString()
    {
        return "mCommentDatas:" + mCommentDatas + ",compositionCommentModule:" + compositionCommentModule + ",typeName:" + typeName;
    }
}
