package garmevik.jedigames.platform;

import java.util.Map;

public interface GarmeVikCallback {
    public void callback(int code, String type, String userID, String nickName, String accessToken,
                         String email, String registerType, Map<String, Object> extension);
}
