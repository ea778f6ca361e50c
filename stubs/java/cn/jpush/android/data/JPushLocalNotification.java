// Plain stand-in for the JPush SDK, used by this project's code and tests.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId, notificationId, broadcastTime;
    private String content, title, extras;

    public void setBuilderId(long builderId) { this.builderId = builderId; }
    public void setContent(String content) { this.content = content; }
    public void setTitle(String title) { this.title = title; }
    public void setNotificationId(long notificationId) { this.notificationId = notificationId; }
    public void setBroadcastTime(long broadcastTime) { this.broadcastTime = broadcastTime; }
    public void setExtras(String extras) { this.extras = extras; }

    public long getBuilderId() { return builderId; }
    public String getContent() { return content; }
    public String getTitle() { return title; }
    public long getNotificationId() { return notificationId; }
    public long getBroadcastTime() { return broadcastTime; }
    public String getExtras() { return extras; }
}
