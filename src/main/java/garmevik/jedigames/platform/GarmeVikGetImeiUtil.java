/*
 * Device-id lookups that pick the TelephonyManager call by API level and turn every failure or
 * null into an empty string.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the device's IMEI / MEID through TelephonyManager; a refused permission or a device
 * without telephony gives an empty value.
 */
public class GarmeVikGetImeiUtil {

    public static String getImei1(Context context) {
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    public static String getMeid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getMeid() : tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Slot 0 and 1 are the first and second SIM slots; from Android O it calls getImei(slot),
     * before that the older getDeviceId(slot).
     */
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Callers get "" instead of null, matching what the catch blocks return.
     */
    private static String valueOf(String id) {
        return id == null ? "" : id;
    }
}
