/*
 * Runs once when the process starts and fills static GarmeVikSDKBean fields with device details,
 * manifest meta-data values and a normalized language code, which the SDK's dialogs and requests
 * read later. Afterwards it tries to start an optional ad plugin by reflection.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import java.lang.reflect.Method;
import java.util.Locale;

import overseas.channel.overseasApplication;

public class GarmeVikApplication extends overseasApplication {

    private Locale locale;

    @Override
    public void onCreate() {
        super.onCreate();
        GarmeVikSDKBean.mac = GarmeVikUtil.getLocalMacAddress(this);
        GarmeVikSDKBean.ip = GarmeVikUtil.getPhoneIp();
        GarmeVikSDKBean.serial = GarmeVikUtil.getSerialNumber();
        GarmeVikSDKBean.androidID = GarmeVikUtil.getAndroidID(this);
        GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(this);
        // The device number is the same value as the first IMEI.
        GarmeVikSDKBean.device_num = GarmeVikSDKBean.imei;
        GarmeVikSDKBean.device_os = GarmeVikUtil.getSystemModel();
        GarmeVikSDKBean.device_system = GarmeVikUtil.getSystemVersion();
        GarmeVikSDKBean.device_factory = GarmeVikUtil.getDeviceBrand();
        GarmeVikSDKBean.device_screen = GarmeVikUtil.getScreenSize(this);
        GarmeVikSDKBean.net_work = GarmeVikUtil.isWifiOrMobile(this);

        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a missing meta-data key into the text "null" instead of null.
        GarmeVikSDKBean.payDebug = String.valueOf(appInfo.metaData.get("PAY_DEBUG"));
        GarmeVikSDKBean.is_hide_line_login = String.valueOf(appInfo.metaData.get("IS_HIDE_LINE"));
        GarmeVikSDKBean.packageId = String.valueOf(appInfo.metaData.get("GARMEVIK_PACKAGE_ID"));
        GarmeVikSDKBean.appKey = String.valueOf(appInfo.metaData.get("GARMEVIK_APPKEY"));
        GarmeVikSDKBean.gameID = String.valueOf(appInfo.metaData.get("GARMEVIK_GAME_ID"));
        // The only key with a default: when it is absent the value is "0", which hides the channel
        // pay button in GarmeVikDialogChoosePay.
        GarmeVikSDKBean.is_channel_open = String.valueOf(appInfo.metaData.containsKey("IS_CHANNEL_OPEN") ? appInfo.metaData.get("IS_CHANNEL_OPEN") : "0");
        GarmeVikSDKBean.channel_name = String.valueOf(appInfo.metaData.get("CHANNEL_NAME"));
        // On API 24 and above the first entry of the user's locale list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Builds "language-country". For example, "zh-HK" becomes "zh-ft", "ja-JP" becomes "jp",
        // and "en-US" or any unlisted pair becomes "en".
        String language = locale.getLanguage() + "-" + locale.getCountry();
        if (language.equals("zh-TW") || language.equals("zh-HK")){
            GarmeVikSDKBean.language = "zh-ft";
        } else if (language.equals("zh-CN")){
            GarmeVikSDKBean.language = "zh-cn";
        } else if (language.equals("vi-VN")){
            GarmeVikSDKBean.language = "vi-VN";
        } else if (language.equals("ja-JP")){
            GarmeVikSDKBean.language = "jp";
        } else {
            GarmeVikSDKBean.language = "en";
        }

        // If the plugin class is absent or lacks a public no-arg constructor or
        // initApplication(Context), the exception is printed and startup continues.
        try {
            Class<?> adPlugin = Class.forName("yd.garmevik.ad.GarmeVikADChannel");
            Object adObj = adPlugin.newInstance();
            Method initApplication = adPlugin.getDeclaredMethod("initApplication", Context.class);
            initApplication.invoke(adObj, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
