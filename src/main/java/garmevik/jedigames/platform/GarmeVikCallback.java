/*
 * Callback that delivers login results: a status code, user identity, token, profile, time,
 * signature and extra values.
 */
package garmevik.jedigames.platform;

import java.util.Map;

public interface GarmeVikCallback {
    public void callback(int code, String userId, String token, String nickName, String headUrl,
                         String time, String sign, Map<String, Object> map);
}
