package garmevik.jedigames.platform;

/**
 * Process-wide mutable device and app state shared through static fields.
 */
public class GarmeVikSDKBean {
    public static String appKey; // 从平台获取参数
    public static String packageId;// 包名
    public static String sdk_version="2.4.3";// SDK 版本
    public static String gameID;// 游戏id
    public static String device_os;// 系统版本
    public static String device_system;// 系统类型
    public static String device_screen;// 屏幕分辨率
    public static String device_factory;// 设备厂商
    public static int device_type = 1;// 设备类型
    public static String isFirstOpen;// 是否首次打开应用
    public static String device_num;
    public static String net_work;// 网络状态
    public static String mac;// MAC 地址
    public static String androidID;// AndroidID
    public static String serial;
    public static String channel_name;//渠道名
    public static int charge_type_gate;//支付通道
    public static String payDebug;//是否调试
    public static String is_channel_open;//是否开启渠道
    public static String is_hide_line_login;//隐藏用户中心里面的line登入
    public static String google_adid;//Google 广告 ID
    public static String language;//语言
    public static String imei;//手机识别码
    public static String ip;//ip地址
    public static String uuid;
}
