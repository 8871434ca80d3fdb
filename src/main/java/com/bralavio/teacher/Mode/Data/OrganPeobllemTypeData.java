/*
 * Keeps a type, a content string and an unparsed Gson JsonElement of photo keys, and prints all
 * three in toString.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonElement;

public class OrganPeobllemTypeData {

    private String content;
    /**
     * A JsonElement may hold an array, object, primitive or JsonNull, so readers must check its
     * shape before using it as a list.
     */
    private JsonElement photoKeyList;
    private String type;


    public String getContent() {
        return content;
    }

    public JsonElement getPhotoKeyList() {
        return photoKeyList;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhotoKeyList(JsonElement photoKeyList) {
        this.photoKeyList = photoKeyList;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Unset fields print as null and the element prints as its JSON text, so type 2 alone
        // gives type:2,photoKeyList:null,content:null.
        return "type:"+type+",photoKeyList:"+photoKeyList+",content:"+content;
    }
}
