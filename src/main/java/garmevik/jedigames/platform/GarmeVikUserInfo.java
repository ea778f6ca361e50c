/*
 * Holds the user fields parsed from a login response JSON object and exposes them through getters.
 * Two getters are public and the rest are package-private.
 */
package garmevik.jedigames.platform;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikUserInfo {
    private String mUserAccount;
    private String mUserId;
    private String mHeadurl;
    private String mSign;
    private String mTime;
    private String mUserToken;
    private String mUserPhone;
    private String mEmail;
    private String mIsIdcard;
    private String mUserNickName;
    private String showBindemail;
    private String floatUrl;
    private String noticeUrl;

    public String getShowBindemail() {
        return showBindemail;
    }

    public String getFloatUrl() {
        return floatUrl;
    }

    /**
     * Keys are read in order with getString, which coerces numbers to text, so a user_id of 42
     * becomes "42". The first missing key throws; the exception is logged and leaves that field
     * and every later one null. For example, if "phone" is absent, account, user_id and token are
     * set, while phone through notice_url stay null.
     */
    public GarmeVikUserInfo(JSONObject map) {
        try {
            this.mUserAccount= map.getString("account");
            this.mUserId= map.getString("user_id");
            this.mUserToken= map.getString("token");
            this.mUserPhone= map.getString("phone");
            this.mEmail= map.getString("email");
            this.mUserNickName= map.getString("nickname");
            this.mHeadurl= map.getString("headurl");
            this.mSign= map.getString("sign");
            this.mTime= map.getString("time");
            this.mIsIdcard= map.getString("is_idcard");
            this.showBindemail = map.getString("show_bindemail");
            this.floatUrl = map.getString("float_url");
            this.noticeUrl = map.getString("notice_url");

        } catch (JSONException e) {
            GarmeVikPlatformLogger.doLogger("map_error="+e.toString());
        }
    }

    String getNoticeUrl(){
        return this.noticeUrl;
    }

    String getUserAccount(){
        return this.mUserAccount;
    }

    String getUserId(){
        return this.mUserId;
    }
    String getHeadurl(){
        return this.mHeadurl;
    }
    String getSign(){
        return this.mSign;
    }

    String getTime() {
        return mTime;
    }

    String getUserToken() {
        return mUserToken;
    }

    String getUserPhone() {
        return mUserPhone;
    }

    String getEmail() {
        return mEmail;
    }

    String getIsIdcard() {
        return mIsIdcard;
    }

    String getUserNickName() {
        return mUserNickName;
    }
}
