/*
 * Read-only holder for a push message's alias, tag, id and type; it has no setters, so its fields
 * are filled only by code that writes them directly.
 */
package com.bralavio.teacher.Mode.push;

public class PushMessageInfo {

    private String alias;
    private String tag;
    private String messageId;

    public String getAlias() {
        return alias;
    }

    public String getTag() {
        return tag;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    private String messageType;
}
