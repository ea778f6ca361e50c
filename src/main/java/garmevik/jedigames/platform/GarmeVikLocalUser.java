/*
 * Keeps remembered accounts and login flags in the activity's private SharedPreferences and
 * mirrors them in static fields. readLocalUser must run first: it loads the flags and parses the
 * saved account list into sLocalUsers, which writeLocalUser and delLocalUser use without null
 * checks. Accounts are stored as one JSON array string of objects holding "account" and "pwd".
 * Each write commits synchronously.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikLocalUser {

	static final String DEVICE_REGIST_KEY = "deviceRegist";
	static final String DEVICE_ACTIVE_KEY = "deviceActivate";
	static final String AUTO_LOGIN_KEY = "autoLogin";
	static final String LAST_LOGIN_KEY = "lastLogin";
	static final String LAST_LOGIN_TS = "lastLoginTs";
	static final String PWD_KEY = "pwd";
	static final String ACCOUNT_KEY = "account";
	private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
	/**
	 * Null until readLocalUser runs.
	 */
	static JSONArray sLocalUsers;
	static boolean sDeviceActivate;
	static boolean sDeviceRegist;
	public static boolean sAutoLogin = true;

	public static String sLastLoginAccount;
	public static String sLastLoginPwd;

	/**
	 * Updates the stored password or appends a new account, saving only on change: with {a, p1}
	 * stored, (a, p2) rewrites and saves, and a second (a, p2) saves nothing.
	 */
	public static void writeLocalUser(Activity context, String account,
			String pwd) {
		boolean shouldSave = false;
		// With no known last login, the written account becomes it in memory only; the equality
		// check below then skips writeLastLogin, so it is not persisted.
		if (sLastLoginAccount == null) {
			sLastLoginAccount = account;
			sLastLoginPwd = pwd;
		}
		try {
			int size = sLocalUsers.length();
			boolean hasExistsUser = false;
			JSONObject o;
			for (int i = 0; i < size; i++) {
				o = sLocalUsers.getJSONObject(i);
				if (((String) o.get(ACCOUNT_KEY)).equals(account)) {
					hasExistsUser = true;
					if (!((String) o.get(PWD_KEY)).equals(pwd)) {
						shouldSave = true;
						o.put(PWD_KEY, pwd);
					}
					break;
				}
			}
			if (!hasExistsUser) {
				shouldSave = true;
				JSONObject j = new JSONObject();
				j.put(ACCOUNT_KEY, account);
				j.put(PWD_KEY, pwd);
				sLocalUsers.put(j);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (shouldSave) {
			saveLocalUser(context);
		}
		// The last-login preference is written only when the account differs.
		if (!sLastLoginAccount.equals(account)) {
			writeLastLogin(context, account);
		}
		sLastLoginPwd = pwd;
	}

	private static void saveLocalUser(Activity context) {
		String info = sLocalUsers.toString();
		Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putString(ACCOUNTS_INFO_KEY, info);
		editor.commit();
	}

	/**
	 * Rebuilds the list without every entry whose account matches, duplicates included; an entry
	 * that fails to parse is also left out.
	 */
	public static void delLocalUser(Activity context, String account) {
		int size = sLocalUsers.length();
		JSONArray tmpArr = new JSONArray();
		JSONObject o;
		boolean shouldSave = false;
		for (int i = 0; i < size; i++) {
			try {
				o = sLocalUsers.getJSONObject(i);
				if (!((String) o.get(ACCOUNT_KEY)).equals(account)) {
					tmpArr.put(o);
				} else {
					shouldSave = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sLocalUsers = tmpArr;
		if (shouldSave) {
			saveLocalUser(context);
		}
	}

	static void readLocalSetting(
			SharedPreferences preferences) {
		sAutoLogin = preferences.getBoolean(AUTO_LOGIN_KEY, true);
		// Null when no last login was saved.
		sLastLoginAccount = preferences.getString(LAST_LOGIN_KEY, null);
		sDeviceActivate = preferences.getBoolean(DEVICE_ACTIVE_KEY, false);
		sDeviceRegist = preferences.getBoolean(DEVICE_REGIST_KEY, false);
	}

	public static boolean readLocalUser(Activity context) {
		SharedPreferences settings = context.getPreferences(Activity.MODE_PRIVATE);
		readLocalSetting(settings);
		// An empty string means nothing was saved, which yields an empty list.
		String infoJsonStr = settings.getString(ACCOUNTS_INFO_KEY, "");
		int size = 0;
		try {
			if (!infoJsonStr.equals("")) {
				sLocalUsers = new JSONArray(infoJsonStr);
			} else {
				sLocalUsers = new JSONArray();
			}
			size = sLocalUsers.length();
			if (size > 0) {
				// Takes the password stored with the last-login account; if that account is not in
				// the list, sLastLoginPwd keeps its previous value.
				if (sLastLoginAccount != null) {
					JSONObject j;
					String name;
					for (int i = 0; i < size; i++) {
						j = (JSONObject) sLocalUsers.get(i);
						name = j.getString(ACCOUNT_KEY);
						if (sLastLoginAccount.equals(name)) {
							sLastLoginPwd = ((JSONObject) sLocalUsers.get(i))
									.getString(PWD_KEY);
							break;
						}
					}
				} else {
					// Without a saved last login, the first stored account is used, in memory
					// only.
					sLastLoginAccount = ((JSONObject) sLocalUsers.get(0)).getString(ACCOUNT_KEY);
					sLastLoginPwd = ((JSONObject) sLocalUsers.get(0)).getString(PWD_KEY);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// True when at least one account is stored; a parse failure leaves size at 0 and returns
		// false.
		return size > 0;
	}

	public static void writeLastLogin(Activity context, String account) {
		sLastLoginAccount = account;
		Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putString(LAST_LOGIN_KEY, account);
		editor.commit();
	}

	public static void writeAutoLogin(Activity context, boolean autoLogin) {
		// Writes to preferences only when the value changes.
		if (sAutoLogin != autoLogin) {
			sAutoLogin = autoLogin;
			Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
			editor.putBoolean(AUTO_LOGIN_KEY, autoLogin);
			editor.commit();
		}
	}

	public static void writeDeviceActivate(Activity context, boolean activate) {
		sDeviceActivate = activate;
		Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putBoolean(DEVICE_ACTIVE_KEY, activate);
		editor.commit();
	}

	public static void writeDeviceRegist(Activity context, boolean regist) {
		sDeviceRegist = regist;
		Editor edit = context.getPreferences(Activity.MODE_PRIVATE).edit();
		edit.putBoolean(DEVICE_REGIST_KEY, regist);
		edit.commit();
	}
}
