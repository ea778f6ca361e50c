/*
 * Computes the request signature. Entries are sorted by key and the non-empty ones are joined as
 * key=value& with the trailing & dropped. The app key is appended, the whole string is
 * lower-cased, and its MD5 is returned as lowercase hex. For example, {b:2, a:1} with key "K"
 * hashes "a=1&b=2k".
 */
package garmevik.jedigames.platform;

import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GarmeVikMD5 {

	static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5(Map<String, Object> signParams, String appKey) {
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(
				signParams.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {

			@Override
			public int compare(Entry<String, Object> p1, Entry<String, Object> p2) {
				return p1.getKey().compareTo(p2.getKey());
			}
		});
		StringBuilder builder = new StringBuilder();
		for (Entry<String, Object> entry : list) {
			if (entry.getKey() == null && entry.getKey() == "") {
				continue;
			} else {
				String key = entry.getKey();
				Object value = entry.getValue();

				// Skips null values, empty strings and the string "null".
				if (!"null".equals(value) && !"".equals(value) && value != null
						&& String.valueOf(value).length() != 0) {
					builder.append(key + "=" + signParams.get(key) + "&");
				} else {
					continue;
				}
			}
		}

		// If no entry qualifies, the builder is empty and this throws
		// StringIndexOutOfBoundsException.
		builder.deleteCharAt(builder.length() - 1);

		String value = builder.append(appKey).toString()
				.toLowerCase();
		String validStr = getMD5(value).trim();
		Log.i("GarmeVik_签名_Trim", validStr);
		return validStr;
	}

	private static final String getMD5(String s) {
		String value = null;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			mDigest.update(s.getBytes());
			value = digest(mDigest);
		} catch (Exception e) {
			System.out.println("Error:" + e.getMessage());
		}

		return value;
	}

	private static String digest(MessageDigest md5) {
		byte[] bytes = md5.digest();

		int j = bytes.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (byte b : bytes) {
			// Each byte becomes two hex characters, high nibble first; masking with 0xf discards
			// sign extension, so (byte)0xA5 gives "a5".
			str[k++] = hexDigits[b >>> 4 & 0xf];
			str[k++] = hexDigits[b & 0xf];
		}
		return new String(str);
	}

}
