/*
 * Builds the signed, URL-encoded request bodies for the platform's HTTP calls. Each builder
 * refills one shared static map with device and game fields through getCommonData and adds its own
 * fields. It then signs the map with GarmeVikMD5.md5 and the app key, stores the result under
 * "sign", and serializes the map with GarmeVikMap2String.mapToString. Because every builder reuses
 * the same map, one call must finish serializing before another starts, and calls from different
 * threads can mix fields. getadInfor returns the shared map itself, so a later builder call
 * changes what its caller holds.
 */
package garmevik.jedigames.platform;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GarmeVikHttpParams {
	/**
	 * Shared by every builder and cleared at the start of each; access is not synchronized.
	 */
	private static Map<String, Object> httpReqData = new HashMap<String, Object>();

	/**
	 * Resets the shared map to the common fields only; time is whole seconds, e.g. 12345678 ms
	 * becomes "12345", and api_source is stored as the Integer 1.
	 */
	public static Map<String, Object> getCommonData() {
		// Clearing drops fields left by the previous request, such as "sign" or "token", which
		// would otherwise be signed into this one.
		if (!httpReqData.isEmpty()) {
			httpReqData.clear();
		}
		long timestamp = new Date().getTime();
		String timeStamp = Long.toString(timestamp / 1000);
		httpReqData.put("language", GarmeVikSDKBean.language);
		httpReqData.put("package_id", GarmeVikSDKBean.packageId);
		httpReqData.put("game_id", GarmeVikSDKBean.gameID);
		httpReqData.put("time", timeStamp);
		httpReqData.put("device_type", GarmeVikSDKBean.device_type);
		httpReqData.put("imei", GarmeVikSDKBean.imei);
		httpReqData.put("device_os", GarmeVikSDKBean.device_os);
		httpReqData.put("device_system", GarmeVikSDKBean.device_system);
		httpReqData.put("sdk_version", GarmeVikSDKBean.sdk_version);
		httpReqData.put("device_factory", GarmeVikSDKBean.device_factory);
		httpReqData.put("device_screen", GarmeVikSDKBean.device_screen);
		httpReqData.put("net_work", GarmeVikSDKBean.net_work);
		httpReqData.put("uuid", GarmeVikSDKBean.uuid);
		httpReqData.put("mac", GarmeVikSDKBean.mac);
		httpReqData.put("google_adid", GarmeVikSDKBean.google_adid);
		httpReqData.put("api_source", 1);

		return httpReqData;
	}

	public static String firstUp() {
		getCommonData();
		// The signature is computed before "sign" is added, so it covers every other field and
		// never itself.
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String guestrRegister() {
		getCommonData();
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	/**
	 * The "token" field is added only when type is 1, and reading it needs the platform's current
	 * user info to be set.
	 */
	public static String phoneCode(int type, String email, String account) {
		getCommonData();
		if (type == 1) {
			httpReqData
					.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		}
		httpReqData.put("email", email);
		httpReqData.put("type", type);
		httpReqData.put("account", account);
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String foundPassword(String account, String password,
			String code) {

		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("password", password);
		httpReqData.put("code", code);
		// auth_type is always 2 for this request.
		httpReqData.put("auth_type", 2);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String realIdCard(String account, String name, String card) {

		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("card", card);
		httpReqData.put("name", name);
		// Needs the platform's current user info to be set, or reading the token fails.
		httpReqData
				.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String registerAccount(String account, String pwd,
			String email) {

		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("password", pwd);
		httpReqData.put("email", email);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String userLogin(String account, String pwd) {
		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("password", pwd);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String bindPhone(String code, String email) {
		getCommonData();
		httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo
				.getUserAccount());
		httpReqData
				.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		httpReqData.put("email", email);
		httpReqData.put("code", code);
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String createOrder(HuChipayInfo info) {
		getCommonData();
		httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo
				.getUserAccount());
		httpReqData
				.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		httpReqData.put("user_id", info.user_id);
		httpReqData.put("goods_id", info.goods_id);
		// Goods, server and role names are lower-cased before signing; a null name throws
		// NullPointerException here.
		httpReqData.put("goods_name", info.goods_name.toLowerCase());
		httpReqData.put("amount", info.amount);
		httpReqData.put("game_trade_no", info.game_trade_no);
		httpReqData.put("server_id", info.server_id);
		httpReqData.put("server_name", info.server_name.toLowerCase());
		httpReqData.put("role_id", info.role_id);
		httpReqData.put("role_name", info.role_name.toLowerCase());
		httpReqData.put("role_level", info.role_level);
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String thirdPartyLogin(String userId, String token) {
		getCommonData();
		httpReqData.put("user_id", userId);
		httpReqData.put("token", token);
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String googleCallback(String trade_no, int status,
			String purchase_data, String data_signature) {

		getCommonData();
		httpReqData.put("trade_no", trade_no);
		// The status is sent under the key "code".
		httpReqData.put("code", status);
		httpReqData.put("purchase_data", purchase_data);
		httpReqData.put("data_signature", data_signature);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);

		return GarmeVikMap2String.mapToString(httpReqData);
	}

	/**
	 * Returns "" for null input or if UTF-8 encoding fails; NO_WRAP keeps the Base64 text on one
	 * line.
	 */
	public static String getBase64(String str) {
		String result = "";
		if (str != null) {
			try {
				result = new String(Base64.encode(str.getBytes("utf-8"),
						Base64.NO_WRAP), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Unlike the other builders, this adds user_id and returns the shared map unsigned and
	 * unserialized.
	 */
	public static Map<String, Object> getadInfor() {
		getCommonData();
		httpReqData.put("user_id", GarmeVikPlatform.getInstance().mUserInfo.getUserId());

		return httpReqData;
	}
}
