/*
 * Returns a new map holding each entry's value URL-encoded as UTF-8 text. Entries whose key or
 * value is null or empty are dropped, and the input map is left unchanged.
 */
package garmevik.jedigames.platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarmeVikUrlEncoderUtil {
    public static Map<String, Object> urlEncoder(Map<String, Object> params) {
        Map<String, Object> encodedParams = new HashMap<>();
        List<Map.Entry<String, Object>> list = new ArrayList<>(params.entrySet());
        try {
            for (Map.Entry<String, Object> entry : list) {
                if (entry.getKey() == null || "".equals(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                Object value = entry.getValue();
                if ("".equals(value) || value == null) {
                    continue;
                } else {
                    // Values are first turned into text with String.valueOf. URLEncoder turns
                    // spaces into '+' and leaves '*' unescaped, so "a b*" becomes "a+b%2A".
                    String encodedValue = URLEncoder.encode(String.valueOf(value), "utf-8").replace("*", "%2A");
                    encodedParams.put(key, encodedValue);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedParams;

    }
}
