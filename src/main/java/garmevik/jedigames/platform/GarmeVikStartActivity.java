/*
 * Demo launcher screen that wires test buttons to the GarmeVikPlatform singleton and the ad
 * channel. onCreate turns on debug mode, inflates the layout and registers an ad-state logger. It
 * then calls init with a permission list and the GDPR authorize callback, and attaches click
 * handlers for login, logout, guest login, data collection, payment, ads and doExit. Both login
 * callbacks store the user id in a static field that the pay handler later reads, and both pass
 * the returned map to the ad base. Lifecycle events and activity results go to the superclass
 * first, then to the platform.
 */
package garmevik.jedigames.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import garmevik.ad.base.GarmeVikADBase;
import garmevik.ad.base.GarmeVikADStateCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yd.garmevik.ad.GarmeVikADChannel;

public class GarmeVikStartActivity extends Activity {
    /**
     * Set by either login callback and read when a pay request is built. It is static, so it is
     * shared across instances of this activity and stays null until some login callback has fired.
     */
    private static String userid;
    private static Uri uri;


    /**
     * Passed to init below. When authorization reports true, the ad channel shows its GDPR consent
     * screen over this activity; on false nothing happens.
     */
    private GarmeVikAuthorizeCallback authorizeCallback = new GarmeVikAuthorizeCallback() {
        @Override
        public void authorize(boolean result) {
            Log.d("xcc", "result =" + result);
            if (result) {
                GarmeVikADChannel.getInstance().showGdprAuth(GarmeVikStartActivity.this);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getString coerces the number 100 to text, so no JSONException is thrown and
            // setDebug(true) is reached.
            JSONObject jsonObject = new JSONObject("{\"a\":100,\"b\":\"100\"}");
            jsonObject.getString("a");
            GarmeVikPlatform.setDebug(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        int layoutId = GarmeVikResourcesManager.getLayoutId(this, "garmevik_activity_start");
        setContentView(layoutId);
        Button btnStart = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnStart");
        // Ad readiness notifications are only logged with their ad type; nothing else reacts to
        // them here.
        GarmeVikADBase.setGarmeVikADStateCallback(new GarmeVikADStateCallback() {
            @Override
            public void mIsReady(String adType, String msg) {
                Log.d("XCC", "flag =" + adType);
            }
        });
        EditText etOrderId = (EditText) findViewById(R.id.et_orderId);
        EditText etAmount = (EditText) findViewById(R.id.et_amount);
        EditText etName = (EditText) findViewById(R.id.et_roleName);
        EditText etLevel = (EditText) findViewById(R.id.et_level);

        // These permissions go to the platform's init together with the authorize callback. init
        // runs before any button listener is attached, so no click can reach the platform before
        // it.
        List<String> permissions =
                Arrays.asList(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.GET_TASKS,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET
                );
        GarmeVikPlatform.getInstance().init(this, true, permissions, authorizeCallback);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        Button btnSubmit = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnSubmit");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The collected data uses a fixed level of 1 and whatever is typed into the
                // role-name field.
                GarmeVikGameData data = new GarmeVikGameData();
                data.role_level = 1;
                data.role_name = etName.getText().toString();
                GarmeVikPlatform.getInstance().doCollectData(data);
            }
        });


        Button loadReward= (Button) GarmeVikResourcesManager.getViewTypeId(this, "loadReward");


        loadReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GarmeVikADChannel.getInstance().loadRewardVideoAd(GarmeVikStartActivity.this);
            }
        });


        Button loadInsert= (Button) GarmeVikResourcesManager.getViewTypeId(this, "loadInsert");


        loadInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GarmeVikADChannel.getInstance().loadInterstitialAd(GarmeVikStartActivity.this);
            }
        });


        Button btnLogout = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnLogout");
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out and then immediately starts a fresh login flow through doLogin.
                GarmeVikPlatform.getInstance().doLogout();
                doLogin();
            }
        });

        Button btnPay = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnPay");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuChipayInfo payinfo = new HuChipayInfo();
                // Null if no login callback has fired yet.
                payinfo.user_id = userid;
                payinfo.goods_id = etOrderId.getText().toString();
                payinfo.goods_name = "test";
                payinfo.exchange_rate = 10;
                try {
                    // Empty or non-numeric text throws NumberFormatException, and the handler
                    // shows a toast and returns before any pay call. For example, "12.5" becomes
                    // 12.5f, while "abc" stops here.
                    payinfo.amount = Float.valueOf(etAmount.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(GarmeVikStartActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The game order number is the current time in milliseconds (see getPayOrderNum).
                payinfo.game_trade_no = getPayOrderNum();

                payinfo.server_id = "12";
                payinfo.server_name = "一区";
                payinfo.role_id = "11";
                payinfo.role_name = "枫落熙";
                payinfo.role_level = 99;
                payinfo.exchange_rate = 4;
                payinfo.is_first_charge = false;

                // The pay result code and message are only shown in a toast.
                GarmeVikPlatform.getInstance().doPay(payinfo, new GarmeVikPayCallback() {
                    @Override
                    public void callback(int code, String msg) {
                        Toast.makeText(GarmeVikStartActivity.this, "支付结果code=" + code + "; msg=" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // When this activity is not the root of its task it closes here. The buttons wired below
        // (doExit, reward-video show, guest login and the two empty handlers) are then never set
        // up for that instance.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        Button btnEnterGame = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnEnterGame");

        btnEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit result is ignored.
                GarmeVikPlatform.getInstance().doExit(new GarmeVikExitCallback() {
                    @Override
                    public void onExit(int code, String msg) {
                    }
                });
            }
        });

        Button btnPaySuccess = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnPaySuccess");

        btnPaySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button btnShowAD = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnShowAD");

        btnShowAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarmeVikADChannel.getInstance().showRewardVideoAd(GarmeVikStartActivity.this, "测试");
            }
        });

        Button doShowInterstitialAd = (Button) GarmeVikResourcesManager.getViewTypeId(this, "doShowInterstitialAd");
        doShowInterstitialAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        Button doGuestLogin = (Button) GarmeVikResourcesManager.getViewTypeId(this, "doGuestLogin");


        doGuestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike doLogin, the guest path also initializes reward-video and interstitial
                // ads with the new user id. It does this after setADData has stored the login map.
                GarmeVikPlatform.getInstance().doGuestLogin(new GarmeVikCallback() {
                    @Override
                    public void callback(int code, String userId, String token, String nickName, String headUrl, String time, String sign, Map<String, Object> map) {
                        userid = userId;
                        GarmeVikADBase.setADData(map);

                        GarmeVikADChannel.getInstance().initRewardVideoAd(GarmeVikStartActivity.this,"测试",userid);
                        GarmeVikADChannel.getInstance().initInterstitialAd(GarmeVikStartActivity.this,"测试",userid);
                        GarmeVikPlatformLogger.doLogger("cp_get_data:code =" + code + ";userId=" + userId + ";nickname=" + nickName + ";headurl=" + headUrl + ";time=" + time);
                        GarmeVikPlatformHelper.showToast(GarmeVikStartActivity.this, "登录成功:code =" + code + ";token=" + token + ";userId=" + userId + ";nickname=" + nickName + ";headurl=" + headUrl + ";time=" + time + ";sign=" + sign);
                    }
                });
            }
        });

    }

    /**
     * Normal login records the user id and the ad map from the callback, logs the returned fields
     * and tells the user to continue. It is called by both the start and the logout buttons.
     */
    public void doLogin() {
        GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
            @Override
            public void callback(int code, String userId, String token, String nickname, String headurl, String time, String sign, Map<String, Object> map) {
                userid = userId;
                GarmeVikADBase.setADData(map);
                GarmeVikPlatformLogger.doLogger("cp_get_data:code =" + code + ";userId=" + userId + ";nickname=" + nickname + ";headurl=" + headurl + ";time=" + time);
                GarmeVikPlatformHelper.showToast(GarmeVikStartActivity.this, "登录成功，点击进入游戏!");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle hook calls super first and then forwards the event to the platform
        // singleton.
        GarmeVikPlatform.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        GarmeVikPlatform.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GarmeVikPlatform.getInstance().onDestroy();
    }

    /**
     * Returns the current epoch milliseconds as a decimal string, so two calls within the same
     * millisecond give the same value.
     */
    private String getPayOrderNum(){
        return String.valueOf(new Date().getTime());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform sees every result before the local share check below.
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        // share the returned image via Facebook
        if (requestCode == 110084 && resultCode == RESULT_OK) {
            // Keeps the returned image URI in a static field and shares it with type "img"; the
            // share callback ignores its code.
            uri = data.getData();
            GarmeVikPlatform.getInstance().fbShare(uri, "img", new GarmeVikShareCallback() {
                @Override
                public void callback(int code) {

                }
            });
        }
    }


}
