// Plain stand-in for the JPush SDK, used by this project's code and tests.
// Plain: keeps what it is given in memory; the get* methods let tests observe it.
package cn.jpush.android.api;

import android.content.Context;
import cn.jpush.android.data.JPushLocalNotification;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JPushInterface {
    private static final List<JPushLocalNotification> sLocal = new ArrayList<>();
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();
    private static final Set<String> sTags = new HashSet<>();

    private JPushInterface() {}

    /**
     * Only stores the notification in memory, replacing one with the same id; the real JPush SDK
     * schedules it to be shown at its broadcast time.
     */
    public static synchronized void addLocalNotification(Context context, JPushLocalNotification notification) {
        for (Iterator<JPushLocalNotification> it = sLocal.iterator(); it.hasNext(); ) {
            if (it.next().getNotificationId() == notification.getNotificationId()) it.remove();
        }
        sLocal.add(notification);
    }

    public static synchronized void clearLocalNotifications(Context context) { sLocal.clear(); }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        sBuilders.put(id, builder);
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sTags.clear();
        if (tags != null) sTags.addAll(tags);
    }

    public static synchronized List<JPushLocalNotification> getLocalNotifications() { return new ArrayList<>(sLocal); }
    public static synchronized BasicPushNotificationBuilder getPushNotificationBuilder(int id) { return sBuilders.get(id); }
    public static synchronized Set<String> getTags() { return new HashSet<>(sTags); }
}
