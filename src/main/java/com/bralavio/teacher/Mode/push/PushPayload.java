/*
 * Read-only push payload of title, content and extras; extras is a JsonElement, so it can hold any
 * JSON shape: object, array or primitive.
 */
package com.bralavio.teacher.Mode.push;

import com.google.gson.JsonElement;

public class PushPayload {

    private String content;

    public JsonElement getExtras() {
        return extras;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    private String title;
    private JsonElement extras;
}
