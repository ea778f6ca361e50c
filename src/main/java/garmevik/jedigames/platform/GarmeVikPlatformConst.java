/*
 * Holds the server endpoint URLs and the POST field names the SDK sends. The agreement, login and
 * order URLs are written out in full, and the later ones are built by appending a path to
 * URL_HOST. The agreement, login and order URLs and the field-name keys are plain static fields
 * rather than final, so they can be reassigned at runtime. The URL_HOST-based ones cannot.
 */
package garmevik.jedigames.platform;

public class GarmeVikPlatformConst {

    // GarmeVik 平台的网络请求地址
    public static final String URL_HOST = "https://sdk-server.example";

    // GarmeVik 平台的登录协议
    public static String URL_AGREEMENT = "https://sdk-server.example/protocol_";

    // GarmeVik 平台的登录接口
    public static String URL_LOGIN = "https://sdk-server.example/api/user/login";

    // GarmeVik 平台的订单接口
    public static String URL_CREATE_ORDER = "https://sdk-server.example/api/pay/create";

    // GarmeVik 平台请求参数的 key
    public static String URL_POST_FIELDS_KEY_FUNC = "func";
    /**
     * These field names must match getLoginedListParams and the literal names in
     * GarmeVikPlatformHelper.getParseParams, which are typed out separately.
     */
    public static String URL_POST_FIELDS_KEY_APP_ID = "app_id";
    public static String URL_POST_FIELDS_KEY_APP_KEY = "app_key";
    public static String URL_POST_FIELDS_KEY_CHANNEL = "channel";
    public static String URL_POST_FIELDS_KEY_ACCOUNT = "account";
    public static String URL_POST_FIELDS_KEY_UID = "uid";
    public static String URL_POST_FIELDS_KEY_TOKEN = "token";


    /**
     * URL_HOST is a final String initialised with a literal, so each of these concatenations is a
     * compile-time constant and is inlined into any class that reads it. Changing URL_HOST means
     * rebuilding those classes as well.
     */
    public static final String URL_FIRST_UP = URL_HOST + "/api/user/first_up";

    //游戏账号注册
    public static final String URL_REGISER_ACCOUNT = URL_HOST + "/api/user/register_account";

    //游戏账号绑定邮箱
    public static final String URL_BIND_PHONE = URL_HOST + "/api/user/bind_email";

    //游戏账号邮箱验证码
    public static final String URL_PHONE_CODE = URL_HOST + "/api/user/email_code";

    //游戏账号忘记密碼
    public static final String URL_FOUND_PASSWORD = URL_HOST + "/api/user/found";

    //Google登入
    public static final String URL_GOOGLE_LOGIN = URL_HOST + "/api/user/login_google";

    //FaceBook登入
    public static final String URL_FACE_BOOK_LOGIN = URL_HOST + "/api/user/login_fb";

    //line登入
    public static final String URL_LINE_LOGIN = URL_HOST + "/api/user/login_line";

    //游客注册
    public static final String URL_GUEST_REGISTER = URL_HOST + "/api/user/register_guest";

    //Google 支付回调
    public static final String URL_GOOGLE_CALLBACK = URL_HOST + "/api/pay/callback_google";
}
