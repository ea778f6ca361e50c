/*
 * Singleton entry point through which an Android game reaches login, payment, sharing, exit and
 * device-data reporting. init wires a billing SDK, the in-app billing helper, a Facebook share
 * helper and a background advertising-id lookup. doLogin or doGuestLogin leads to loginCallback
 * and then doCpLoginCallback. doPay creates a server order, then either shows a payment-method
 * chooser or runs the in-app path: query inventory, consume any leftover, buy, consume, report to
 * the server. Reports the server does not accept are stored as a JSON array in preferences and
 * replayed before each payment and after each login. init must run first with a live Activity, and
 * the host must forward onResume and onActivityResult.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import overseas.channel.overseasCallback;
import overseas.channel.overseasSDK;

/**
 * 渠道接口
 */
public class GarmeVikPlatform {

    /**
     * Told authorize(true) once device identifiers are gathered and the activation upload is
     * started, from onResume or from a permission grant in getPermissions.
     */
    private static GarmeVikAuthorizeCallback authorizeCallback;             //授权回调
    /**
     * Created lazily by getInstance with no locking, on whichever thread first calls it.
     */
    private static GarmeVikPlatform sInstance;
    /**
     * Becomes true only when IabHelper setup reports success; while false, googlePay does nothing
     * and chooseGoogle reruns setup.
     */
    private boolean iap_is_ok = false;
    /**
     * Activity from the latest init call, used for every dialog, preferences read, HTTP post and
     * UI-thread hop in this class.
     */
    public static Activity sActivity;
    /**
     * Replaced by each doLogin or doGuestLogin call; doCpLoginCallback reports to whichever
     * callback was set last.
     */
    private GarmeVikCallback mLoginCallback;
    /**
     * Set by doPay; doCpPayCallback drops results while it is null.
     */
    private GarmeVikPayCallback mPayCallback;
    /**
     * Set by fbShare and reached from the Facebook callbacks built in init.
     */
    private GarmeVikShareCallback shareCallback;
    private String mAppId;
    private String mAppKey;
    /**
     * Seeded from GarmeVikLocalUser in init and set true by loginCallback.
     */
    boolean mHaveAccount;
    /**
     * Both login dialogs are kept so onActivityResult can forward results to whichever one is
     * showing.
     */
    private static GarmeVikActivityPre loginPreDialog;
    static GarmeVikActivityLogin loginDialog;
    /**
     * Guards the one-time part of init, so later init calls only refresh the activity, the
     * authorize flag, the permissions and the callback.
     */
    static boolean isInited;
    /**
     * doPay refuses to run while false; doCpLoginCallback sets it, and doLogout and the first init
     * clear it.
     */
    static boolean isLogined;
    /**
     * Starts true and is cleared by every login callback.
     */
    static boolean isFirstLogin = true;
    GarmeVikUserInfo mUserInfo;
    GarmeVikOrderInfo mOrderInfo;

    /**
     * The three URLs come from the create-order response only when can_switch is 1, and are opened
     * in GarmeVikWebView by chooseInnerPay, chooseCardPay and chooseNLPay.
     */
    private static String switchPayUrl;
    private static String platformcoinUrl;
    private static String NLpayurl;

    /**
     * Filled from the same create-order response as the URLs; when can_switch is not 1 they keep
     * their earlier values.
     */
    public static int canUsePlatformCoin;
    public static int canuseGoogle;
    public static int canUsePassion;
    public static int canuseNL;

    /**
     * Chooses the branch in onResume: runtime permission handling when true, direct identifier
     * gathering when false.
     */
    private static boolean isNeed2Authorize;       //是否需要进行数据的收集
    /**
     * Once true, onResume on a runtime-permission device stops requesting permissions.
     */
    private static boolean isAllGranted;     //是否授予全部权限
    /**
     * Set when the user denies with never-ask; the next onResume then shows the settings dialog
     * instead of a request.
     */
    private static boolean isRefuse;           // 权限是否被禁止以后不在询问了
    /**
     * Replaced by the list passed to init; XXPermissions requests exactly this list.
     */
    private List<String> mPermissions = new ArrayList<>();
    private static GarmeVikDialogChoosePay payDialog;
    /**
     * goods_id of the payment in progress, compared with the sku saved by saveOrderInfo when the
     * inventory query returns.
     */
    private static String currentSku;
    //google
    private IabHelper mHelper;

    /**
     * Holds the activation preferences file, reopened by doLogin and firstUpPost.
     */
    private SharedPreferences sharedPreferences;
    private String isActivation;

    /**
     * The goods name, exchange rate and amount are copied in doPay so chooseChannelPay can rebuild
     * the billing SDK's pay bundle.
     */
    private String channelGoodsName;
    private int channelExchangeRate;
    private float channelAmount;

    /**
     * State, JSON and signature of the last purchase consumed in the normal buy path;
     * recordLoseTrade stores these with the current trade number.
     */
    static int purchaseState;
    /**
     * tradeNum holds the trade number of the lost trade currently being posted by
     * callbackToServer.
     */
    static String originalJson,signature,tradeNum;
    /**
     * Index into loseTradeJsonArray, counting down during a replay.
     */
    static int loseNum;
    static JSONArray loseTradeJsonArray;

    /**
     * Sku passed to launchPurchaseFlow; doPay sets it to the same goods_id as currentSku.
     */
    private String prodect_id;
    private float payAmount;

    //FaceBook分享
    private GarmeVikFBShareUtil fbShareUtil;
    /**
     * Created in init and shared with the Facebook share helper, which receives activity results
     * through onActivityResult.
     */
    private CallbackManager callbackManager;

    /**
     * 内购回调监听
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        // Decides whether an unconsumed purchase must be consumed before a new one starts. First
        // choice is a purchase of the sku saved by the last successful purchase; failing that, a
        // purchase of the current sku when it differs from the saved one; otherwise googlePay
        // starts at once. Example: saved "a", current "b". If the inventory holds "a", consume
        // "a". If it holds only "b", consume "b". If saved and current are both "b" and "b" is
        // held, neither consume branch applies and googlePay runs.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if(mHelper == null){
                return;
            }
            Log.d("xcc","result ="+result.isFailure());
            // A failed query ends the flow silently; the game gets no pay callback.
            if (result.isFailure()) {
                return;
            }

            String locSku = readSku();
            Purchase lastSkuPurchase = inventory.getPurchase(locSku);
            Purchase purchase = inventory.getPurchase(currentSku);
            Log.d("xcc","lastSkuPurchase ="+lastSkuPurchase);
            if (lastSkuPurchase != null){
                try {
                    Log.d("xcc","查询到上次sku未消费的商品 ="+readSku());
                    // mConsumeFinishedListener reports the leftover and then calls googlePay, so
                    // the new purchase waits until the consume succeeds. If the helper is busy,
                    // only a stack trace is printed and no purchase starts.
                    mHelper.consumeAsync(inventory.getPurchase(readSku()), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }else if (purchase != null && !locSku.equals(currentSku)){
                try {
                    Log.d("xcc","查询到相同sku存在未消费的商品 ="+purchase);
                    // Also goes through mConsumeFinishedListener, which calls googlePay after a
                    // successful consume.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }else {
                // No leftover needs consuming, so the purchase flow for prodect_id starts
                // directly.
                googlePay();
            }
        }


    };

    /**
     * 内购支付回调
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failure reports code 1 to the game. On success the purchase is consumed at once so the
        // same sku can be bought again, and the server report happens in
        // mPurchaseConsumeFinishedListener.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("XCC","购买result ="+result);
            Log.d("XCC","购买result ="+result.getMessage());
            Log.d("XCC","购买result ="+result.getResponse());
            if(mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                GarmeVikPlatform.getInstance().doCpPayCallback(1, "充值失败");
                return;
            }
            try {
                mHelper.consumeAsync(purchase, mPurchaseConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 内购消耗回调
     */
    IabHelper.OnConsumeFinishedListener mPurchaseConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // The purchase fields are copied to statics before the result is checked, so
        // recordLoseTrade can save them if the server report fails. A failed consume reports
        // nothing to the game.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("XCC","正常充值的消费");
            if(mHelper == null){
                return;
            }
            purchaseState = purchase.getPurchaseState();
            originalJson = purchase.getOriginalJson();
            signature = purchase.getSignature();

            if (result.isSuccess()) {
                //充值成功 调取服务器充值接口
                saveOrderInfo(mOrderInfo.getTrade_no(),purchase.getSku());
                String url = "https://sdk-server.example/api/pay/callback_google";
                // The server is given mOrderInfo's trade number. Code 0 deletes the stored trade
                // and reports success. Any other code, or a network error, goes to
                // recordLoseTrade, which saves the purchase for replay and reports failure. A
                // response that fails to parse ends with only a stack trace.
                GarmeVikHttpRequest.doPost(sActivity, url, GarmeVikHttpParams.googleCallback(mOrderInfo.getTrade_no(),purchase.getPurchaseState(),purchase.getOriginalJson(),purchase.getSignature()), new GarmeVikRequestCallback(){
                    @Override
                    public void onSuccess(String response) {
                        Log.d("XCC","充值成功");
                        int code = 0;
                        try {
                            JSONObject json = new JSONObject(response);
                            code = json.getInt("code");
                            if(code==0){
                                GarmeVikSharedPreferencesUtils.delTradeNo(sActivity,mOrderInfo.getTrade_no());
                                GarmeVikPlatform.getInstance().doCpPayCallback(0, "充值成功");
                            }else {
                                recordLoseTrade();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d("XCC","充值失败");
                        recordLoseTrade();
                    }
                });

            }
        }
    };


    /**
     * 消耗上次sku
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Handles consumption of a leftover purchase. On success it clears the saved sku, posts
        // the purchase using its developer payload as the trade number, and moves on to googlePay
        // for the current order without waiting for the post. The post's response is ignored.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if(mHelper == null) {
                return;
            }
                Log.d("XCC","有库存的消费回调 ="+result.getMessage());
            if(result.isSuccess()) {
                // Clearing the sku to empty stops the next inventory query from treating this sku
                // as the leftover.
                saveOrderInfo("","");
                //充值成功 调取服务器充值接口
                String url = "https://sdk-server.example/api/pay/callback_google";
                // googlePay sets the developer payload to the order's trade number, so the payload
                // names the order this leftover belonged to.
                GarmeVikHttpRequest.doPost(sActivity, url, GarmeVikHttpParams.googleCallback(purchase.getDeveloperPayload(),purchase.getPurchaseState(),purchase.getOriginalJson(),purchase.getSignature()), new GarmeVikRequestCallback(){
                    @Override
                    public void onSuccess(String response) throws JSONException {


                    }

                    @Override
                    public void onError(String error) {
                        Log.d("XCC","充值失败");

                    }
                });

                googlePay();
            }
        }
    };


    /**
     * Not synchronized: two threads calling first at the same moment could each create an
     * instance.
     */
    public static GarmeVikPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikPlatform();
        }
        return sInstance;
    }

    /**
     * 渠道sdk初始化，在主线程中运行。
     * @param activity
     */
    public void init(Activity activity,boolean isNeedAuthorize,List<String> permission,GarmeVikAuthorizeCallback authorize) {
        // These four assignments run on every call, even after the one-time setup is done.
        sActivity = activity;
        isNeed2Authorize = isNeedAuthorize;
        mPermissions = permission;
        authorizeCallback = authorize;
        if (isInited == false) {
            isLogined = false;
            // Whether a local account was stored on the device decides the starting value of
            // mHaveAccount.
            mHaveAccount = GarmeVikLocalUser.readLocalUser(activity);
            mAppId = "0";
            mAppKey = "0";

            /*计费SDK 初始化*/
            overseasSDK.getInstance().init(sActivity);

            ApplicationInfo info = null;
            try {
                info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The billing public key comes from the manifest meta-data entry PUBLIC_KEY;
            // String.valueOf turns a missing entry into the text "null".
            String base64EncodedPublicKey=String.valueOf(info.metaData.get("PUBLIC_KEY"));

            // Setup is asynchronous; a payment made before it finishes goes through chooseGoogle,
            // which retries setup while iap_is_ok is false.
            mHelper = new IabHelper(sActivity, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("XCC", "Setup finished.");
                    Log.d("XCC", "result.isSuccess ="+result.isSuccess());
                    Log.d("XCC", "result.isFailure ="+result.isFailure());
                    if (result.isSuccess()) {
                        iap_is_ok = true;
                    }

                }


            });

            /**
             * FaceBook
             */
            callbackManager = CallbackManager.Factory.create();
            // Share success maps to 0, and cancel or error map to 1, for the callback set by
            // fbShare.
            fbShareUtil = new GarmeVikFBShareUtil(GarmeVikPlatform.sActivity,callbackManager,new FacebookCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            shareCallback.callback(0);
                        }

                        @Override
                        public void onCancel() {
                            shareCallback.callback(1);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            shareCallback.callback(1);
                        }
                    });

            // Set before the advertising-id thread starts, so a second init never starts another
            // lookup.
            isInited = true;

            //获取google_id
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getAdvertisingIdInfo blocks, which is why it runs on a separate thread.
                        // On any of the three caught exceptions, google_adid keeps its previous
                        // value.
                        GarmeVikSDKBean.google_adid = AdvertisingIdClient.getAdvertisingIdInfo(sActivity).getId();
                        Log.d("XCC","adId = "+ GarmeVikSDKBean.google_adid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }


    /**
     * Needs init first, since fbShareUtil is created there.
     */
    public void fbShare(Uri image,String description,GarmeVikShareCallback callback){
        shareCallback = callback;
        fbShareUtil.showShare(image,description);

    }

    /**
     * 根据游戏服务器的调试状态设置sdk的日志等级
     * @param flag true处于调试阶段 false 完成调试
     */
    public static void setDebug(boolean flag) {
        GarmeVikPlatformLogger.setDebug(flag);
    }

    /**
     * 渠道登录
     * @param cb
     */
    public void doLogin(GarmeVikCallback cb) {
        // On the first ever call, "first_open" is absent, so GarmeVikActivityPre is shown and the
        // flag is saved as "1"; every later call shows GarmeVikActivityLogin. The flag is
        // committed on this thread before the posted dialog appears.
        sharedPreferences = sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);
        GarmeVikSDKBean.isFirstOpen = sharedPreferences.getString("first_open", "nullData");
        mLoginCallback = cb;
        if(GarmeVikSDKBean.isFirstOpen.equals("nullData")){
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginPreDialog = new GarmeVikActivityPre(sActivity);
                    loginPreDialog.show();
                }
            });
            sharedPreferences.edit().putString("first_open", "1").commit();
        }else{
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("XCC", "loginDialog");
                    loginDialog = new GarmeVikActivityLogin(sActivity);
                    loginDialog.show();
                }
            });

        }
    }

    public void doExit(final GarmeVikExitCallback exitCallback){
        // On success, the billing SDK's bundle code and msg go straight to the game; on failure
        // the game gets code 1.
        overseasSDK.getInstance().doExit(sActivity, new overseasCallback() {
            @Override
            public void onSuccess(Bundle data) {
                int code = data.getInt("code");
                String msg = data.getString("msg");
                exitCallback.onExit(code,msg);
            }
            @Override
            public void onFail(Bundle data) {
                //退出失败
                exitCallback.onExit(1,"退出失败");
            }
        });
    }

    /**
     * 渠道支付
     * @param mpayInfo
     * @param cb
     */
    public void doPay(final HuChipayInfo mpayInfo, final GarmeVikPayCallback cb) {
        // When sActivity is null, the toast is called with that same null activity.
        if (sActivity == null) {
            GarmeVikPlatformHelper.showToast(sActivity, "Init fail");
            return;
        }
        if (isLogined == false) {
            GarmeVikPlatformHelper.showToast(sActivity, "please login first");
            return;
        }
        // Amount, rate and name are kept for chooseChannelPay; goods_id is kept as both currentSku
        // and prodect_id for the in-app path.
        payAmount = mpayInfo.amount;
        channelAmount = mpayInfo.amount;
        channelExchangeRate = mpayInfo.exchange_rate;
        channelGoodsName = mpayInfo.goods_name;
        mPayCallback = cb;

        currentSku = mpayInfo.goods_id;

        prodect_id = mpayInfo.goods_id;

        //在支付前查询有无丢失的信息
        searchLoseTrade();
        // A non-zero code ends the flow with no pay callback. Code 0 builds mOrderInfo. When
        // can_switch is 1, it reads the switch URLs and flags and shows the payment-method dialog;
        // otherwise it goes straight to in-app billing.
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(mpayInfo), new GarmeVikRequestCallback(){
            @Override
            public void onSuccess(String response) throws JSONException {
                GarmeVikPlatformLogger.doLogger(response);
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                GarmeVikPlatformLogger.doLogger("创建订单响应的code ："+code);
                if (code!=0) {
                }
                else {
                    JSONObject data = new JSONObject(json.getString("data"));
                    mOrderInfo = new GarmeVikOrderInfo(data);

                    int canswitch = data.getInt("can_switch");
                    if(canswitch == 1) {
                        switchPayUrl = data.getString("switch_pay_url");
                        canUsePlatformCoin = data.getInt("canuse_platform_coin");
                        canuseGoogle = data.getInt("canuse_google");
                        canUsePassion = data.getInt("canuse_payssion");
                        canuseNL = data.getInt("canuse_nl_checkout");
                        platformcoinUrl = data.getString("platform_coin_url");
                        NLpayurl = data.getString("nl_checkout_url");
                        // The dialog is built on the UI thread because the response may arrive on
                        // a request thread.
                        GarmeVikSDKBean.charge_type_gate = data.getInt("charge_type_gate");
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payDialog = new GarmeVikDialogChoosePay(sActivity,null, mpayInfo.amount,mpayInfo.goods_name);
                                payDialog.showDialog();
                            }
                        });
                    }  else {
                        //Google支付
                        chooseGoogle();
                    }
                }
            }

            @Override
            public void onError(String error) {
                GarmeVikPlatformHelper.showToast(sActivity, "创建订单失败 ："+error);
            }
        });
    }

    /**
     * Google支付
     */
    public void chooseGoogle() {
        // Runs on the UI thread. With setup done, it queries inventory; otherwise it reruns setup
        // and calls itself again on success. A setup failure ends the flow with no pay callback.
        Log.d("XCC", "doPay_iap_is_ok =" + iap_is_ok);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iap_is_ok) {
                    try {
                        Log.d("XCC", "queryInventoryAsync");
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            Log.d("XCC", "Setup finished.");
                            Log.d("XCC", "result.isSuccess =" + result.isSuccess());
                            Log.d("XCC", "result.isFailure =" + result.isFailure());
                            if (result.isSuccess()) {
                                iap_is_ok = true;
                                chooseGoogle();
                            }
                        }


                    });
                }
            }
        });

    }

    /**
     * 选择内部支付
     */
    public void chooseInnerPay() {

        // Opens switchPayUrl in the SDK web view; the URL is only set after a create-order
        // response with can_switch 1.
        Intent intent = new Intent(sActivity, GarmeVikWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", switchPayUrl);
        intent.putExtras(bundle);
        sActivity.startActivity(intent);

    }

    public void chooseNLPay() {

        // Same as chooseInnerPay, but with the URL read from nl_checkout_url.
        Intent intent = new Intent(sActivity, GarmeVikWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", NLpayurl);
        intent.putExtras(bundle);
        sActivity.startActivity(intent);

    }

    public void chooseCardPay() {

        // Same as chooseInnerPay, but with the URL read from platform_coin_url.
        Intent intent = new Intent(sActivity, GarmeVikWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", platformcoinUrl);
        intent.putExtras(bundle);
        sActivity.startActivity(intent);

    }

    /**
     * 选择渠道支付
     */
    public void chooseChannelPay() {
        // Uses mOrderInfo's trade number as the order id, so doPay's create-order step must have
        // succeeded first. On failure, the billing SDK's msg and code go into the text passed to
        // the game.
        Bundle bundle = new Bundle();
        bundle.putInt("exchange_rate",channelExchangeRate);
        bundle.putString("orderId",mOrderInfo.getTrade_no());
        bundle.putString("goods_name",channelGoodsName);
        bundle.putFloat("amount",channelAmount);
        overseasSDK.getInstance().doPay(sActivity, bundle, new overseasCallback() {
            @Override
            public void onSuccess(Bundle data) {
                //支付成功
                doCpPayCallback(0, "充值成功");
            }

            @Override
            public void onFail(Bundle data) {
                //支付失败
                doCpPayCallback(1, data.getString("msg") + "," + "errorCode=" + data.getInt("code"));
            }
        });
    }





    /**
     * Every payment result from the billing listeners, the lost-trade replay and the channel SDK
     * comes through here. The game's callback runs on the UI thread, and results are dropped while
     * no pay callback is set.
     */
    void doCpPayCallback(final int code, final String info) {
        if (mPayCallback != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPayCallback.callback(code, info);
                }
            });
        }
    }




    /**
     * 渠道注销
     */
    public void doLogout() {
        // Only the login flag and user info are cleared; mHaveAccount, stored lost trades and the
        // saved sku are left as they are.
        isLogined = false;
        mUserInfo = null;
    }

    /**
     * 收集用户游戏数据,在用户登录、创建或升级角色后调用该方法并传入角色信息
     * @param adr
     */
    public void doCollectData(GarmeVikGameData adr){

    }

    /**
     * Returns "0" after init and null before it; the app key works the same way.
     */
    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getChannel() {
        return GarmeVikPlatformHelper.getChannel(sActivity);
    }

    /**
     * 当退出时调用该方法
     */
    public void onDestroy() {

    }


    public void onPause(){

    }

    /**
     * The login flags are set before the game is notified. Each login also replays any stored lost
     * trades, on the UI thread after the game's callback: both build their request in
     * GarmeVikHttpParams' one shared map, and logins often finish on a request thread.
     */
    void doCpLoginCallback() {
        // mUserInfo must already be set, because the game callback reads its fields; doGuestLogin
        // calls loginCallback before this method.
        isFirstLogin = false;
        isLogined = true;
        if (mLoginCallback != null) {

            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginCallback.callback(
                            0, mUserInfo.getUserId(), mUserInfo.getUserToken(), mUserInfo.getUserNickName(), mUserInfo.getHeadurl(), mUserInfo.getTime(), mUserInfo.getSign(),GarmeVikHttpParams.getadInfor()
                    );
                }
            });

        }
        //查询有无丢失的充值信息
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchLoseTrade();
            }
        });
    }


    /**
     * Parses the server's user data into mUserInfo for the next doCpLoginCallback.
     */
    void loginCallback(JSONObject data) {
        mHaveAccount = true;
        mUserInfo = new GarmeVikUserInfo(data);
    }

    //onResume时权限判断
    public void onResume() {

        // Devices below API 23, or apps targeting below it, need no runtime permissions, so
        // identifiers are gathered and authorize(true) is sent at once. Otherwise a never-ask
        // denial leads to a non-cancelable dialog that opens settings, and any other state
        // requests permissions until all are granted. In the two direct paths, each resume uploads
        // activation again and re-sends authorize(true).
        if (isNeed2Authorize){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePsuedoID();
                // The IMEI lookup falls back from getImei2 to getMeid only while the value is
                // still null or empty.
                if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                    GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
                }
                if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                    GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
                }
                firstUpPost();
                authorizeCallback.authorize(true);
            } else {
                if (isRefuse) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(sActivity);
                    alertDialog.setTitle("Warning!");
                    alertDialog.setMessage("Privilege acquisition failed，Please try again after authorization !");
                    alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            XXPermissions.gotoPermissionSettings(sActivity);
                            // Cleared so the resume after returning from settings requests
                            // permissions again instead of showing this dialog again.
                            isRefuse = false;

                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    if (!isAllGranted) {
                        getPermissions();
                    }

                }

            }
        }else {
            GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePsuedoID();
            if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
            }
            if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
            }
            firstUpPost();
            authorizeCallback.authorize(true);
        }

    }

    /**
     * 渠道支付的回调，必须传入，否则无法监听充值结果
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("garmevik", "platform_result = "+"("+requestCode+")"+"("+resultCode+")"+"("+data+")");
        // Only the purchase flow's request code goes to the billing helper.
        if (requestCode == RC_REQUEST) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }

        // Every result is also forwarded to the login dialog on screen and to the Facebook share
        // helper.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.onActivityResult(requestCode, resultCode, data);
        }
        Log.d("garmevik", "login_dialog = null" );
        if(loginPreDialog != null && loginPreDialog.isShowing()){
            loginPreDialog.onActivityResult(requestCode, resultCode, data);
        }
        fbShareUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passed to launchPurchaseFlow and matched in onActivityResult to route the purchase result to
     * the billing helper.
     */
    static final int RC_REQUEST = 10011;

    //首次激活数据上传
    private void firstUpPost(){


        // "is_activation" holds "0" while the upload is pending and "1" after the server answers
        // code 0. A missing value is first written as "0", so the upload is retried on each call
        // until the server accepts it.
        sharedPreferences = sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);
        isActivation = sharedPreferences.getString("is_activation", "nullData");
        if(isActivation == "nullData"){
            sharedPreferences.edit().putString("is_activation", "0").commit();
            isActivation = sharedPreferences.getString("is_activation", "nullData");
        }
        if(isActivation.equals("0")){
            String url = "https://sdk-server.example/api/user/first_up";
            GarmeVikHttpRequest.doPost(sActivity, url, GarmeVikHttpParams.firstUp(), new GarmeVikRequestCallback(){
                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if(code==0){
                        sharedPreferences.edit().putString("is_activation", "1").commit();
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }

    }



    /**
     * The order's trade number is sent as the developer payload; it comes back on any leftover
     * purchase, and mConsumeFinishedListener uses it.
     */
    private void googlePay(){
        Log.d("XCC","mHelper ="+mHelper);
        if(mHelper == null){
            return;
        }
        if (iap_is_ok) {
            try {
                Log.d("XCC","inner_pay");
                String payload = mOrderInfo.getTrade_no();
                mHelper.launchPurchaseFlow(sActivity, prodect_id, RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    //google支付时保存订单信息到本地
    private void recordLoseTrade(){
        // Appends one record to the JSON array stored under "trade": the trade number, the
        // consumed purchase's state, its JSON and its signature. An empty value starts a new
        // array. Example: a stored array holding trade A becomes [A, current]. Any exception loses
        // the new record, and the game is told of failure either way.
        String tradeInf = (String) GarmeVikSharedPreferencesUtils.getParam(sActivity,"trade","");
        try {
            if(tradeInf == null || tradeInf == ""){
                JSONArray newtradeInf = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tradeNo",mOrderInfo.getTrade_no());
                jsonObject.put("code",purchaseState);
                jsonObject.put("purchaseData",originalJson);
                jsonObject.put("dataSignature",signature);
                newtradeInf.put(jsonObject);
                String newInf = newtradeInf.toString();
                GarmeVikSharedPreferencesUtils.setParam(sActivity,"trade",newInf);
            }else {
                JSONArray oldtradeInf = new JSONArray(tradeInf);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tradeNo",mOrderInfo.getTrade_no());
                jsonObject.put("code",purchaseState);
                jsonObject.put("purchaseData",originalJson);
                jsonObject.put("dataSignature",signature);
                oldtradeInf.put(jsonObject);
                String newInf = oldtradeInf.toString();
                GarmeVikSharedPreferencesUtils.setParam(sActivity,"trade",newInf);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        getInstance().doCpPayCallback(1, "充值失败");
    }

    //查询本地丢失充值订单信息
    private void searchLoseTrade(){
        // Starts the replay from the last stored entry. Example: three entries set loseNum to 2,
        // so indexes 2, 1 and 0 are posted in turn and the chain ends at -1. Nothing happens when
        // nothing is stored.
        String tradeInf = (String) GarmeVikSharedPreferencesUtils.getParam(sActivity,"trade","");
        Log.d("XCC","tradeInf="+tradeInf);
        if(tradeInf == null ||tradeInf == ""){
        }else {
            try{
                loseTradeJsonArray = new JSONArray(tradeInf);
                loseNum = loseTradeJsonArray.length()-1;
                callbackToServer(loseNum,loseTradeJsonArray);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The next call is made from inside each response, so only one replay post is in flight per
     * chain. Server code 0 deletes the entry by trade number, reports success and moves on. A
     * non-zero code ends the chain and leaves the entry stored. A network error reports failure,
     * keeps the entry and moves on.
     */
    private void callbackToServer(final int index,JSONArray jsonArray){
        if(index>=0) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                tradeNum = jsonObject.getString("tradeNo");
                 int code = jsonObject.getInt("code");
                 String purchaseData = jsonObject.getString("purchaseData");
                 String dataSignature = jsonObject.getString("dataSignature");
                Log.d("XCC", "补单");
                String url = "https://sdk-server.example/api/pay/callback_google";
                GarmeVikHttpRequest.doPost(sActivity, url, GarmeVikHttpParams.googleCallback(tradeNum, code, purchaseData, dataSignature), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        if (code == 0) {
                            GarmeVikSharedPreferencesUtils.delTradeNo(sActivity, tradeNum);
                            GarmeVikPlatform.getInstance().doCpPayCallback(0, "充值成功");
                            // The next index comes from the static loseNum and array, not the
                            // parameters, so a newer searchLoseTrade call redirects any chain
                            // already running.
                            callbackToServer(--loseNum, loseTradeJsonArray);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d("XCC", "充值失败");
                        GarmeVikPlatform.getInstance().doCpPayCallback(1, "充值失败");
                        callbackToServer(--loseNum, loseTradeJsonArray);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                }
        }
    }
    private void saveOrderInfo(String orderNo,String sku){
        // Stored in a separate preferences file; commit writes it before readSku can be called in
        // a later inventory query.
        SharedPreferences sharedPreferences = sActivity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("orderNo",orderNo);
        editor.putString("sku",sku);
        editor.commit();
    }
    /**
     * Returns the empty string when no sku has been saved, or after a leftover has been consumed.
     */
    private String readSku(){
        SharedPreferences sharedPreferences = sActivity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE);
        Log.d("XCC","sku ="+sharedPreferences.getString("sku",""));
        return sharedPreferences.getString("sku","");
    }
    //移除选择支付方式对话框
    public void removeDialog(){
        // Only a dialog created by doPay's switch branch is removed.
        if(payDialog != null) {
            payDialog.removeDiaog();
        }
    }

    /**
     * 申请权限
     */
    private void getPermissions() {
        // On grant, it sets isAllGranted, gathers identifiers, uploads activation and calls
        // authorize(true). On denial it only records whether the user chose never to be asked,
        // which the next onResume uses.
        XXPermissions.with(sActivity)
                .permission(mPermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        isAllGranted = true;
                        GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePsuedoID();
                        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
                        }
                        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
                        }
                        firstUpPost();
                        authorizeCallback.authorize(true);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        isRefuse = never;
                    }
                });
    }


    /**
     * Registers a guest account. Code 0 stores the user and notifies the game through
     * doCpLoginCallback. Another code shows the server's msg as a toast. A network error is only
     * logged, and the login callback is never called.
     */
    public void doGuestLogin(final GarmeVikCallback cb) {

        mLoginCallback = cb;
        String url = "https://sdk-server.example/api/user/register_guest";
        GarmeVikHttpRequest.doPost(sActivity, url, GarmeVikHttpParams.guestrRegister(), new GarmeVikRequestCallback(){
            @Override
            public void onSuccess(String response) {
                try {
                    GarmeVikPlatformLogger.doLogger(response);
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    GarmeVikPlatformLogger.doLogger("游客登录获取到的cod ="+code);
                    if (code==0) {
                        JSONObject data = new JSONObject(json.getString("data"));
                        GarmeVikPlatform.getInstance().loginCallback(data);
                        GarmeVikPlatform.getInstance().doCpLoginCallback();

                    } else {
                        String msg = json.getString("msg");
                        GarmeVikPlatformHelper.showToast(sActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                GarmeVikPlatformLogger.doLogger(error);
            }
        });
    }
}
