// Plain stand-in for the TopOn (AnyThink) ads SDK, used by this project's code and tests.
package com.anythink.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class ATSDK {
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE"));
    private static volatile boolean sInited;
    private static boolean sNetworkLogDebug;
    // 0 = personalized (Agree), 1 = non-personalized (Disagree), 2 = unknown.
    private static int sGdprLevel = 2;

    private ATSDK() {}

    /**
     * Only records that init was called; the app id and key are ignored and nothing is sent, where
     * the real SDK registers the app with the TopOn servers.
     */
    public static void init(Context context, String appId, String appKey) { sInited = true; }
    public static boolean isInited() { return sInited; }
    public static void setNetworkLogDebug(boolean debug) { sNetworkLogDebug = debug; }

    public static boolean isEUTraffic(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && EU_COUNTRIES.contains(locale.getCountry().toUpperCase(Locale.US));
    }

    public static int getGDPRDataLevel(Context context) { return sGdprLevel; }

    public static void showGdprAuth(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("GDPR consent")
                .setMessage("May we use your data to show personalized ads?")
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { sGdprLevel = 0; }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { sGdprLevel = 1; }
                })
                .show();
    }
}
