/*
 * Static helpers that read device and network facts (ids, addresses, screen size, connection type)
 * and times. Several lookups that can fail fall back to an empty string or "none" instead of
 * throwing, and the two network checks share getActiveNetwork.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts read through Android's APIs; a value the device refuses comes back empty.
 */
public class GarmeVikUtil {

    /**
     * An id made from build properties only, so it needs no permission and stays the same across
     * reinstalls on one device.
     */
    public static String getUniquePsuedoID() {
        // "35" is a String, so each length % 10 is appended as a digit rather than summed: lengths
        // 7, 6, 5, 6, 7, 8 give "35765678". The id depends only on these build values, so devices
        // with equal values share it.
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // The prefix's hashCode fills the high 64 bits and FINGERPRINT's hashCode the low 64, each
        // an int widened to long.
        return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneIp() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order and skips IPv6
            // ones; an exception is printed and, like finding nothing, gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSerialNumber() {
        try {
            // From Android O the serial comes from getSerial, which throws SecurityException
            // without the phone-state permission; older releases read the Build.SERIAL field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * "wifi", "mobile" or "none", from the active network.
     */
    public static String isWifiOrMobile(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi counts as "mobile", so an ethernet link reports
        // "mobile" too.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which both callers treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The end of today (next midnight) in milliseconds.
     */
    public static long getTimesnight() {
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls into 00:00 of the next day; at 15:30
        // the result is the coming midnight with seconds and milliseconds zeroed.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
