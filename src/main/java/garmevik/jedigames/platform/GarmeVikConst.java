/*
 * String constants that name the fields exchanged with the server, grouped into device and request
 * fields, login identity, video ad events, payment, goods and manifest-related keys. Callers build
 * and read request maps with these names rather than literal strings. Some constants in different
 * groups hold the same text, so using either one produces the same key.
 */
package garmevik.jedigames.platform;

/**
 * 常量表, 用于记录后台通信协议常量名
 */
public class GarmeVikConst {

    /**
     * Device and request fields. The values are the exact lowercase keys sent to the server.
     */
    public static final String API_SOURCE                   = "api_source";
    public static final String CLICK_TIME                   = "click_time";
    public static final String NIGHT_TIME                   = "night_time";
    public static final String LANGUAGE                     = "language";
    public static final String MAC                          = "mac";
    public static final String ACCOUNT                      = "account";
    public static final String PASSWORD                     = "password";
    public static final String IMEI                         = "imei";
    public static final String DEVICE_NUM                   = "device_num";
    public static final String DEVICE_OS                    = "device_os";
    public static final String DEVICE_SYSTEM                = "device_system";
    public static final String DEVICE_FACTORY               = "device_factory";
    public static final String DEVICE_SCREEN                = "device_screen";
    public static final String NET_WORK                     = "net_work";

    /**
     * Login and identity fields. The constant name and the value sometimes differ: TIMESTAMP sends
     * the key "time".
     */
    public static final String UUID            = "uuid";
    public static final String LOGIN_USER_ID            = "user_id";
    public static final String TOKEN            = "token";
    public static final String AUTH_TYPE        = "auth_type";
    public static final String NAME             = "name";
    public static final String EMAIL            = "email";
    public static final String PHONE_NUM        = "email";
    public static final String TYPE             = "type";
    public static final String TIMESTAMP        = "time";
    public static final String SIGN             = "sign";
    public static final String SDK_VERSION      = "sdk_version";
    public static final String DEVICE_TYPE      = "device_type";
    public static final String GOOGLE_ADID      = "google_adid";
    public static final String CODE             = "code";

    // VideoAd Type
    public static final String VIDEO_CLICK        = "VideoAdClicked";
    /**
     * Video ad results are CamelCase strings rather than lowercase field keys, so comparisons must
     * use these exact values.
     */
    public static final String VIDEO_CLOSE      = "VideoAdClosed";
    public static final String VIDEO_DISPLAY        = "VideoAdDisplayed";
    public static final String VIDEO_REWARD      = "VideoAdReward";
    public static final String VIDEO_DONT_REWARD       = "VideoAdDontReward";
    public static final String LOAD_SUCCESS = "LoadSuccess";
    public static final String LOAD_FAILED = "LoadFailed";


    // Pay Protocol
    public static final String PAY_USER_ID              = "user_id";
    /**
     * Payment fields. PAY_USER_ID and PAY_CODE hold the same text as LOGIN_USER_ID and CODE.
     */
    public static final String PAY_SERVER_ID            = "server_id";
    public static final String PAY_SERVER_NAME          = "server_name";
    public static final String PAY_ROLE_NAME            = "role_name";
    public static final String PAY_ROLE_ID              = "role_id";
    public static final String PAY_ROLE_LEVEL           = "role_level";
    public static final String PAY_AMOUNT               = "amount";
    public static final String PAY_CODE                 = "code";
    public static final String PAY_PURCHASE_DATA        = "purchase_data";
    public static final String PAY_GAME_TRADE_NO        = "game_trade_no";
    public static final String PAY_DATA_SIGNATURE       = "data_signature";
    public static final String PAY_TRADE_NO             = "trade_no";

    //网络游戏 Protocol
    public static final String PAY_GOODS_ID              = "goods_id";
    /**
     * Goods and card fields for purchases of game items.
     */
    public static final String PAY_GOODS_NAME            = "goods_name";
    public  static  final String CARD            = "card";

    //meta数据
    public static final String META_DATA_GAMEID             = "game_id";
    /**
     * Lowercase request keys, separate from the uppercase manifest meta-data names such as
     * GARMEVIK_GAME_ID that GarmeVikApplication reads, so the two sets cannot be swapped.
     */
    public static final String META_PACKAGE_ID              = "package_id";
}
