// Stand-in for the JPush client SDK (not served here): the result of an alias or tag operation that
// JPushMessageReceiver reports. The stand-in never makes one; the app only prints it.
package cn.jpush.android.api;

public class JPushMessage {

    @Override
    public String toString() {
        return "JPushMessage{}";
    }
}
