/*
 * Turns the signed parameter map into a query string after URL-encoding it, placing the sign pair
 * last. Other pairs follow the key set's iteration order.
 */
package garmevik.jedigames.platform;

import java.util.Map;
import java.util.Set;

public class GarmeVikMap2String {

	public static String mapToString(Map<String, Object> signParams) {

		Map<String, ?> urlMap = GarmeVikUrlEncoderUtil.urlEncoder(signParams);
		Set<String> set = urlMap.keySet();

		StringBuilder builder = new StringBuilder();

		for (String str : set) {
			if (str == "sign") {
				continue;
			}
			builder.append(str + "=" + urlMap.get(str) + "&");
		}

		// If the map holds no "sign", this appends sign=null.
		builder.append("sign=" + urlMap.get("sign") + "&");
		builder.deleteCharAt(builder.length() - 1);

		return builder.toString().trim();
	}
}
