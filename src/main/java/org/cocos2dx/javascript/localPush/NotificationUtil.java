/*
 * Removes all of the app's notifications in one call; the context serves only to reach
 * NotificationManager.
 */
package org.cocos2dx.javascript.localPush;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    /**
     * Cancels every notification this app has posted.
     */
    public static void clearAllNotifyMsg(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
