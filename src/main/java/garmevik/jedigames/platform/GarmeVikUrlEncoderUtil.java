package garmevik.jedigames.platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarmeVikUrlEncoderUtil {
    public static Map<String, Object> urlEncoder(Map<String, Object> params) {
        Map<String, Object> apistore = new HashMap<>();
        List<Map.Entry<String, Object>> list = new ArrayList<>(params.entrySet());
        try {
            for (Map.Entry<String, Object> entry : list) {
                if (entry.getKey() == null || "".equals(entry.getKey())) {
                    continue;
                }
                String first = (String) entry.getKey();
                Object result = entry.getValue();
                if ("".equals(result) || result == null) {
                    continue;
                } else {
                    String result_new = URLEncoder.encode(String.valueOf(result), "utf-8").replace("*", "%2A");
                    apistore.put(first, result_new);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return apistore;

    }
}
