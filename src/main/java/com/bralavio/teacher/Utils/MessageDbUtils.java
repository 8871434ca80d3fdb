/*
 * Reads and deletes stored MessageData rows through LitePal's DataSupport. Deletions match on
 * messageid or type. The two counters load every row of one type and return the list size. The
 * unread check stops at the first row whose status is 0.
 */
package com.bralavio.teacher.Utils;

import com.bralavio.teacher.Mode.Data.MessageData;

import org.litepal.crud.DataSupport;

/**
 * Queries over the push messages stored as MessageData (see Mode.push.XgMessageManager).
 */
public class MessageDbUtils {

    public static void deleteMessageById(String messageId) {
        DataSupport.deleteAll(MessageData.class, "messageid = ?", messageId);
    }

    /**
     * Removes every row of that type, so the matching counter below then returns 0.
     */
    public static void deleteMessagesByType(String type) {
        DataSupport.deleteAll(MessageData.class, "type = ?", type);
    }

    public static int getSystemMessageCount() {
        return DataSupport.where("type = ?", "SYSTEM_MESSAGE").find(MessageData.class).size();
    }

    public static int getErrorWarnCount() {
        return DataSupport.where("type = ?", "ERROR_WARN_NOTICE").find(MessageData.class).size();
    }

    /**
     * Whether any stored message still has status 0 (unread).
     */
    public static boolean hasUnreadMessages() {
        return DataSupport.where("status = ?", "0").findFirst(MessageData.class) != null;
    }
}
