// Stand-in for the JPush client SDK (not served here): a local notification's title and text, shown
// by JPushInterface.addLocalNotification. Written from the app's calls.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
