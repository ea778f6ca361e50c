/*
 * Process-wide channel SDK entry point, reached through a lazily created singleton. It exposes
 * login and pay URLs plus login, pay and exit calls that report through overseasCallback. Exit
 * answers synchronously on the caller's thread.
 */
package overseas.channel;

import android.content.Context;
import android.os.Bundle;

public class overseasSDK {
    private String channelLoginUrl = "";
    private String channelPayUrl = "";

    //获取渠道地址
    public String getChannelLoginUrl() {
        return channelLoginUrl;
    }

    public String getChannelPayUrl() {
        return channelPayUrl;
    }

    private static volatile overseasSDK sInst;

    public overseasSDK() {
    }

    // 获取单例
    public static overseasSDK getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first check see only a
        // fully built instance. The second check inside the lock stops two threads that both saw
        // null from each creating one.
        if (sInst == null) {
            synchronized (overseasSDK.class) {
                if (sInst == null) {
                    sInst = new overseasSDK();
                }
            }
        }
        return sInst;
    }

    public void init(Context context) {

    }

    public void doLogin(Context context, overseasCallback listener) {

    }

    /*
     * 计费请求，用户直接计费时调用时使用
     */
    public void doPay(Context context, Bundle bundle, overseasCallback listener) {

    }

    public void doExit(Context context, overseasCallback listener) {
        // Code 2 and the message go to onSuccess before doExit returns, so listener must not be
        // null.
        Bundle data = new Bundle();
        data.putInt("code", 2);
        data.putString("msg", "选择游戏退出");
        listener.onSuccess(data);
    }
}
