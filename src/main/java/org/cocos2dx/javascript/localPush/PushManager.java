/*
 * Schedules and clears local notifications and sets tags through JPush. init must run first,
 * because it stores the context used by every static call, clears notifications already posted and
 * registers the basic style as builder 1. addNotification turns a seconds offset into an absolute
 * broadcast time and gives each notification the next id from a static counter.
 */
package org.cocos2dx.javascript.localPush;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.yoda.and.ninja.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PushManager {
    private static Context mainActive;
    static private Map<Integer, NotifyObject> notifyObjects;
    /**
     * The next notification id, starting at 1 and rising by one after each successful add, so ids
     * are not reused while the process runs.
     */
    private static int count = 1;
    private static PushManager mInstance;

    private static String TAG = "PushManager";
    public static PushManager getInstance() {
        if(mInstance == null){
            mInstance = new PushManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        mainActive = context;
        NotificationUtil.clearAllNotifyMsg(mainActive);
        setStyleBasic();
    }
    
    public static Context getContext() {
        return mainActive;
    }
    public static void addNotification(String timeOffset, String title,String text) {
        Log.d("addNotification", "addNotification");
        // A "NaN" offset is dropped quietly. Fractions such as "1.5" are kept to the millisecond.
        if ("NaN".equals(timeOffset)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(text);
        ln.setTitle(title);
        ln.setNotificationId(count);
        // For example, offset "90" at time T gives T+90000 ms, and a negative offset gives a time
        // already past. Any other non-numeric text makes Double.parseDouble throw a
        // NumberFormatException before anything is added, so count is not advanced.
        ln.setBroadcastTime(currentTime+(long)(Double.parseDouble(timeOffset)*1000));
        Map<String, String> map = new HashMap<>();
        map.put("name", "jpush");
        map.put("test", "111");
        ln.setExtras(new JSONObject(map).toString());
        JPushInterface.addLocalNotification(getContext(), ln);
        count++;
    }

    /**
     * Removes every local notification added through JPush, not a single id.
     */
    public static void cancelLocalNotification() {
        JPushInterface.clearLocalNotifications(getContext());
    }

    /**
     * Called from init. It registers this style under builder id 1.
     */
    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getContext());
        builder.statusBarDrawable = R.mipmap.push_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * Binds the custom layout's icon, title and text views and registers the style under builder
     * id 2.
     */
    private void setStyleCustom() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(getContext(),
                R.layout.customer_notitfication_layout,
                R.id.icon,
                R.id.title,
                R.id.text);
        builder.statusBarDrawable = R.mipmap.push_icon;
        builder.layoutIconDrawable = R.mipmap.push_icon;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    /**
     * Tags are separated by ';' and collected in a set, so "a;b;a" becomes {a, b}, and an empty
     * argument yields one empty tag. The value 1 is the sequence passed to setTags. Each tag is
     * logged right after the setTags call returns.
     */
    public static void setJPushTag(String arg) {
        Set<String> set = new HashSet<>();
        Collections.addAll(set, arg.split(";"));
        JPushInterface.setTags(mainActive, 1, set);
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            Log.d("JPush", "set JPush Tag success:" + it.next());
        }

    }
}
