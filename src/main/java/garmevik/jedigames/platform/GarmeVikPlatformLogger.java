/*
 * Writes SDK log lines to Logcat at debug level under one fixed tag, but only while the debug flag
 * is set; it is on by default and changed through setDebug.
 */
package garmevik.jedigames.platform;

import android.util.Log;

/**
 * 平台 SDK 的日志工具
 *
 */
public class GarmeVikPlatformLogger {
	/**是否开启调试模式*/
	private static boolean sIsDebugMode = true;

	private static final String TAG_JEDI_PLATFORM = "garmevik_platform_sdk";



	public static void setDebug(boolean debugMode){
		sIsDebugMode = debugMode;
	}

	public static void doLogger(String text) {
		if(sIsDebugMode)
		Log.d(TAG_JEDI_PLATFORM, text);
	}
}
