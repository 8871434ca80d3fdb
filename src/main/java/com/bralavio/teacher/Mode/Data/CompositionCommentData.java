/*
 * Holds a level string, an int type, a type name and one CompositionCommentListBean nested deep
 * inside CompositionData, and implements Serializable.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class CompositionCommentData implements Serializable {
    private String level="";  //作文等级，可空
    private int type;   //作文点评类别
    /**
     * Null until set; when null, toString prints it as null.
     */
    private CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean compositionComment;
    /**
     * Starts empty like level; setTypeName is the only way to change it.
     */
    private String typeName = "";

    public CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean getCompositionComment() {
        return compositionComment;
    }

    public String getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setCompositionComment(CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean compositionComment) {
        this.compositionComment = compositionComment;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    /**
     * Shows type, level and compositionComment, which prints through that bean's own toString;
     * typeName is left out.
     */
    @Override
    public String toString()
    {
        return "type:" + type+",level:" + level + ",compositionComment:" + compositionComment;
    }
}
