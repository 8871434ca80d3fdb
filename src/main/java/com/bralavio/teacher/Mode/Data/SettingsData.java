/*
 * Holds user settings: an int count, a telephone number, and two flags, one for a bound WeChat
 * account and one for accepting push messages.
 */
package com.bralavio.teacher.Mode.Data;

public class SettingsData {
    /**默认领取数量*/
    private int listeningAudioCacheNum;
    /**手机号*/
    private String telephone;
    /**是否绑定微信*/
    private boolean boundWeChat;

    /**是否接收推送消息*/
    private boolean acceptPushMessages;

    /**
     * No range is enforced, and 0 is both the default and a value the setter can store.
     */
    public int getListeningAudioCacheNum() {
        return listeningAudioCacheNum;
    }

    /**
     * The telephone number is kept as a string, so leading zeros and symbols such as a plus sign
     * are kept unchanged.
     */
    public String getTelephone() {
        return telephone;
    }

    public boolean isAcceptPushMessages() {
        return acceptPushMessages;
    }

    public boolean isBoundWeChat() {
        return boundWeChat;
    }

    public void setAcceptPushMessages(boolean acceptPushMessages) {
        this.acceptPushMessages = acceptPushMessages;
    }

    public void setBoundWeChat(boolean boundWeChat) {
        this.boundWeChat = boundWeChat;
    }

    public void setListeningAudioCacheNum(int listeningAudioCacheNum) {
        this.listeningAudioCacheNum = listeningAudioCacheNum;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
