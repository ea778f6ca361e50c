/*
 * Static helpers shared across the SDK: a non-cancellable loading dialog, toasts posted on the UI
 * thread, manifest meta-data reads with fallback defaults, and login credentials built either as a
 * POST parameter list or as a URL query string. The credential helpers read the app id, key,
 * channel and the current user's account, uid and token from the GarmeVikPlatform singleton at
 * call time, so that singleton and its mUserInfo must be set up first. Layouts, views, animations
 * and styles are looked up by name through GarmeVikResourcesManager.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GarmeVikPlatformHelper {

	/**
	 * Every resource is resolved by name at runtime, so the host app must ship a layout, view ids,
	 * an animation and a style under these exact names. The animation is started before the dialog
	 * is returned, so it is already running when the caller shows the dialog.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// 得到布局
		View v = LayoutInflater.from(context).inflate(
				GarmeVikResourcesManager.getLayoutId(context, "garmevik_loading"),
				null);

		// 获取布局
		LinearLayout layout = (LinearLayout) v.findViewById(GarmeVikResourcesManager.getViewId(context,
				"jd_loading_dialog"));
		// 布局中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(GarmeVikResourcesManager.getViewId(context,
				"jd_loading_img"));
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, GarmeVikResourcesManager.getAnimId(context, "garmevik_loading_animation"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// 创建自定义样式的Dialog
		Dialog loadingDialog = new Dialog(context, GarmeVikResourcesManager.getStyleId(context, "jd_loading_dialog"));
		// With back-key cancel turned off, the caller owns this dialog and must dismiss it itself.
		loadingDialog.setCancelable(false);// 是否可以按“返回键”取消
		// 设置布局
		loadingDialog.setContentView(layout);

		return loadingDialog;
	}

	/**
	 * 显示 Toast 提示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		// Uses GarmeVikPlatform.sActivity rather than the context argument, so sActivity must be set
		// before any toast is shown or this throws.
		Log.d("XCC","GarmeVikPlatform.sActivity ="+GarmeVikPlatform.sActivity.getClass().getSimpleName());
		// A toast needs a thread with a Looper, so it is posted to the UI thread, which lets
		// showToast be called from any thread.
		GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GarmeVikPlatform.sActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 获取输入框的内容
	 *
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getEditText(Context context, String id) {
		// The cast throws ClassCastException if the view found for this id is not an EditText.
		EditText et = (EditText) GarmeVikResourcesManager.getViewTypeId(context, id);
		return et.getText().toString();
	}


	/**
	 * 获取 meta-data 的值
	 *
	 * @param ctx
	 * @return
	 */
	public static String getMetaData(Context ctx, String metaName) {

		// 获取packagemanager的实例
		PackageManager packageManager = ctx.getPackageManager();
		try {
			// getApplicationInfo with GET_META_DATA returns a null metaData bundle when the
			// manifest declares no meta-data, which counts as a missing key.
			Bundle metaData = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			String str = metaData == null ? null : metaData.getString(metaName);
			// An absent key and an empty value both return "default", so callers cannot tell the
			// two apart.
			if (str != null && !"".equals(str)) {
				return str;
			} else {
				return "default"; // 默认值
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "default";
		}
	}

	/**
	 * 获取平台名称
	 *
	 * @param ctx
	 * @return
	 */
	public static String getPlatform(Context ctx) {
		// 获取packagemanager的实例
		PackageManager packageManager = ctx.getPackageManager();
		try {
			Bundle metaData = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Same lookup as getMetaData but for the JEDI_PLATFORM key, with "luobo" as the
			// fallback for an absent, empty or unresolvable value.
			String str = metaData == null ? null : metaData.getString("JEDI_PLATFORM");
			if (str != null && !"".equals(str)) {
				return str;
			} else {
				return "luobo"; // 默认值
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "luobo";
		}
	}

	public static String getChannel(Context ctx) {
		// 获取packagemanager的实例
		PackageManager packageManager = ctx.getPackageManager();
		try {
			String str = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("JEDI_CHANNEL");
			// An empty or absent JEDI_CHANNEL value falls back to "default".
			if (str != null && !"".equals(str)) {
				return str;
			} else {
				return "default"; // 默认值
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "default";
		}
	}

	public static String getLanguage() {
		// Only the language part of the default locale is returned, with no region: for example
		// "zh" for a Chinese-Taiwan locale.
		String language = Locale.getDefault().getLanguage();
		return language;
	}

	// 获取应用程序名称
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	public static List<NameValuePair> getLoginedListParams(String func){
		// Entries go in a fixed order: func, app_id, app_key, channel, account, uid, token. Values
		// are read from the singleton on each call, so they reflect whichever user is logged in at
		// that moment. mUserInfo must be non-null.
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair(GarmeVikPlatformConst.URL_POST_FIELDS_KEY_FUNC, func));
		mList.add(new BasicNameValuePair(
				GarmeVikPlatformConst.URL_POST_FIELDS_KEY_APP_ID, GarmeVikPlatform
				.getInstance().getAppId()));
		mList.add(new BasicNameValuePair(
				GarmeVikPlatformConst.URL_POST_FIELDS_KEY_APP_KEY, GarmeVikPlatform
				.getInstance().getAppKey()));
		mList.add(new BasicNameValuePair(
				GarmeVikPlatformConst.URL_POST_FIELDS_KEY_CHANNEL, GarmeVikPlatform
				.getInstance().getChannel()));
		mList.add(new BasicNameValuePair(
				GarmeVikPlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, GarmeVikPlatform
				.getInstance().mUserInfo.getUserAccount()));
		mList.add(new BasicNameValuePair(GarmeVikPlatformConst.URL_POST_FIELDS_KEY_UID, GarmeVikPlatform.getInstance().mUserInfo.getUserId()));
		mList.add(new BasicNameValuePair(GarmeVikPlatformConst.URL_POST_FIELDS_KEY_TOKEN, GarmeVikPlatform.getInstance().mUserInfo.getUserToken()));
		return mList;
	}

	public static boolean isApplicationBroughtToBackground(final Context context) {
		// 判断程序是否在后台运行的方法
		// Running tasks list only this app's own tasks on current Android, so the process's own
		// importance tells whether the app is in the foreground.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		// Any importance other than IMPORTANCE_FOREGROUND counts as background: for example
		// IMPORTANCE_VISIBLE returns true.
		return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	public static void referToUrl(Activity context,String address){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// getParseParams begins with '?', so address must not already carry a query string. Values
		// are inserted without URL encoding, and a null field becomes the text "null", for example
		// uid=null.
		Uri url = Uri.parse(address+getParseParams());
		intent.setData(url);
		context.startActivity(intent);
	}

	private static String getParseParams(){
		String params = String.format("?account=%s&app_id=%s&app_key=%s&uid=%s&token=%s",
				GarmeVikPlatform.getInstance().mUserInfo.getUserAccount(),
				GarmeVikPlatform.getInstance().getAppId(),
				GarmeVikPlatform.getInstance().getAppKey(),
				GarmeVikPlatform.getInstance().mUserInfo.getUserId(),
				GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		return params;
	}
}
