/*
 * Runs a non-cancelable login dialog over a host Activity offering account and password login,
 * guest registration, and Facebook, Google, LINE or channel SDK sign-in. Each path posts
 * credentials to a server through GarmeVikHttpRequest.doPost. On a response with code 0, the
 * account is saved locally and the data object goes to GarmeVikPlatform.loginCallback. The flow
 * then either notifies the game through doCpLoginCallback and dismisses, or routes to phone
 * binding. Google and LINE start activities on the host Activity, so the host has to forward its
 * results into this dialog's onActivityResult, which also feeds Facebook's CallbackManager.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import overseas.channel.overseasCallback;
import overseas.channel.overseasSDK;

public class GarmeVikActivityLogin extends Dialog {
    /**
     * Whether the password field currently shows plain text; starts false so the password is
     * masked, and showPWD flips it.
     */
    private boolean isShowPWD = false;
    /**
     * Static host Activity captured by the constructor and used as the Context for resources, HTTP
     * posts, toasts and activity launches; dismiss sets it to null, so anything that reads it
     * after dismissal gets null.
     */
    static Activity sInstance;
    /**
     * Facebook callback manager; onActivityResult hands it every result whose request code is
     * neither Google's nor LINE's, and it dispatches to the callback registered in onCreate.
     */
    CallbackManager manager;
    private Button imFBLogin;
    private Button imGoogleLogin;
    private Button imFloatingLogin;
    private Button passwordSwitch;
    /**
     * Request codes that onActivityResult uses to tell Google and LINE results apart; any other
     * code falls through to the Facebook manager.
     */
    private static final int RC_GET_TOKEN = 9002;
    private static final int LINE_REQUEST_CODE = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private String lineAppid;
    private EditText jd_editTextPwd;
    private EditText jd_editTextAccount;
    private TextView accountFrame;
    /**
     * Account list shared by the dropdown adapter, the delete callback and updatePopHeight;
     * getData replaces it and deleteCallback removes from it.
     */
    private List<AccountInfo> listAccount;
    private DropdownAdapter adapter;
    /**
     * Created on the first showAccountsChoose call and reused afterwards, so the account list
     * inside it is built only once per dialog instance.
     */
    private PopupWindow pop;
    private AutoScaleTextView lineLoginText;
    /**
     * Kept as a field so the tips dialog's own click listener can dismiss it after deciding the
     * next login step.
     */
    GarmeVikTipsDialog dialog;


    /**
     * Casts the Context to Activity, so it must be given an Activity. Registers itself as
     * GarmeVikPlatform.loginDialog and creates the CallbackManager before onCreate registers the
     * Facebook callback on it.
     */
    public GarmeVikActivityLogin(Context context) {
        // The dialog theme is resolved by resource name at runtime rather than through the
        // generated R class.
        super(context, GarmeVikRESFinder.getId(context,"style","garmevik_ui_doalog"));
        manager = CallbackManager.Factory.create();
        sInstance = (Activity) context;
        GarmeVikPlatform.loginDialog = this;

        Log.d("XCC","GarmeVikActivityLogin = new");

        Log.d("XCC", "context_0 =" + sInstance.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Layout, view ids and drawables are all resolved by name through GarmeVikRESFinder
        // against the host Activity.
        int id = GarmeVikRESFinder.getId(sInstance, "layout", "foreign_activity_login");
        setContentView(id);

        Log.d("XCC","GarmeVikActivityLogin = onCreate");


        // Back key and outside taps cannot close the dialog; only the close button, the navigation
        // buttons or a finished login dismiss it.
        setCancelable(false);

        Log.d("XCC", "loginDialog_onCreate");

        ApplicationInfo appInfo = null;
        try {
            // Reads the app's manifest meta-data to get the Google client id and the LINE app id.
            appInfo = sInstance.getPackageManager().getApplicationInfo(sInstance.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a missing meta-data value into the text "null" instead of a null
        // reference.
        String clientId = String.valueOf(appInfo.metaData.get("GOOGLE_CLIENT_ID"));
        lineAppid = String.valueOf(appInfo.metaData.get("LINE_APP_ID"));  //获取meta-data的LINE的ID号
        // Asks Google for the email and an ID token issued for this client id; handleSignInResult
        // sends that ID token to the server.
        GoogleSignInOptions options =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(clientId)
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(sInstance, options);

        // Registered on the shared LoginManager singleton. On success, the Facebook user id and
        // access token go to thirdPartyLogin; cancel and error leave the dialog open with no
        // message.
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                String FbId = loginResult.getAccessToken().getUserId();
                String FbToken = loginResult.getAccessToken().getToken();
                thirdPartyLogin("https://hw-sdk-server.example/api/user/login_fb", FbId, FbToken);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        //快速登录
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnQuickLogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游客登录
                GarmeVikUtil.getUniquePsuedoID();
                // Guest registration: the server creates an account and returns the generated
                // account and password inside data.
                GarmeVikHttpRequest.doPost(sInstance, "https://hw-sdk-server.example/api/user/register_guest", GarmeVikHttpParams.guestrRegister(), new GarmeVikRequestCallback() {

                    @Override
                    public void onSuccess(String respStr) {
                        try {
                            GarmeVikPlatformLogger.doLogger(respStr);
                            JSONObject obj = new JSONObject(respStr);
                            final int code = obj.getInt("code");

                            GarmeVikPlatformLogger.doLogger("游客登录获取到的cod =" + code);

                            // Code 0 means success; any other code shows the server's msg text as
                            // a toast and leaves the dialog open.
                            if (code == 0) {
                                // data is read with getString and parsed again, which yields the
                                // same object whether the server sends it as a nested object or as
                                // encoded JSON text.
                                JSONObject dataObj = new JSONObject(obj.getString("data"));

                                //登录回调
                                GarmeVikPlatform.getInstance().loginCallback(dataObj);

                                final String account = dataObj.getString("account");
                                final String pwd = dataObj.getString("password");


                                // The generated credentials are stored before the tips dialog
                                // appears, so the guest account is already in the local list and
                                // can be chosen later.
                                GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, account, pwd);

                                //查询游客的账号密码
                                GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The tips dialog displays the generated account and
                                        // password, and its confirm button decides what happens
                                        // after guest login.
                                        dialog = new GarmeVikTipsDialog(GarmeVikPlatform.sActivity, null, new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // show_bindemail "1" turns on the binding check and
                                                // the email value "0" means binding is required. For
                                                // example, "1" and "0" open the bind screen; "1" and
                                                // any other email value, or any flag other than "1",
                                                // report login to the game and close.
                                                String isEmail = GarmeVikPlatform.getInstance().mUserInfo.getShowBindemail();
                                                if (isEmail != null && isEmail.equals("1")) {
                                                    /**
                                                     * 1, 判断用户是否需要绑定手机
                                                     **/
                                                    String is_need_email = GarmeVikPlatform.getInstance().mUserInfo.getEmail();
                                                    if ("0".equals(is_need_email)) {
                                                        // 需要绑定手机
                                                        doBindPhoneActivity();
                                                    } else {
                                                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                        GarmeVikActivityLogin.this.dismiss();
                                                    }
                                                } else {
                                                    //回调给cp
                                                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                    GarmeVikActivityLogin.this.dismiss();
                                                }
                                                // The tips dialog is closed last, after the login
                                                // dialog has been dismissed or the bind flow
                                                // started.
                                                if(null != dialog){
                                                    dialog.dismiss();
                                                }
                                            }
                                        }, account, pwd);
                                        dialog.show();
                                    }
                                });

                            } else {
                                String msg = obj.getString("msg");
                                GarmeVikPlatformHelper.showToast(sInstance, msg);
                            }

                        } catch (JSONException e) {
                            // A malformed response is only printed; the dialog stays open without
                            // any message to the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Network failures are only logged, so the user sees no feedback.
                        GarmeVikPlatformLogger.doLogger(error);
                    }
                });

            }
        });

        //会员权益
        AutoScaleTextView tv_member = (AutoScaleTextView)findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_member"));
        tv_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement screen on top of the host; the login dialog stays open
                // underneath.
                Intent intent = new Intent(sInstance,GarmeVikActivityAgreement.class);
                sInstance.startActivity(intent);

            }
        });

        //关闭
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarmeVikActivityLogin.this.dismiss();
            }
        });
        //快速注册
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnQuickRegister")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sInstance.runOnUiThread(new Runnable() {
                    public void run() {
                        // The register dialog is shown before this dialog is dismissed, so it is
                        // handed the host Activity before dismiss clears sInstance.
                        new GarmeVikActivityRegist(sInstance).show();
                        GarmeVikActivityLogin.this.dismiss();

                    }
                });
            }
        });
        //登录
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnLogin")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLogin();

            }
        });
        //忘记密码
        AutoScaleTextView tv = (AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "textViewForgetPwd"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sInstance.runOnUiThread(new Runnable() {
                    public void run() {
                        // Same order as registration: the password-recovery dialog receives the
                        // host Activity before dismiss clears it.
                        new GarmeVikActivityFindPwd(sInstance).show();
                        GarmeVikActivityLogin.this.dismiss();
                    }
                });
            }
        });

        //账号选择
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnListAccount")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAccountsChoose();

            }
        });

        jd_editTextAccount = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"));
        jd_editTextPwd = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"));

        // Pre-fills the fields from the last successful login held in GarmeVikLocalUser, which the
        // auto-login check below relies on.
        if (null != GarmeVikLocalUser.sLastLoginAccount) {
            jd_editTextAccount.setText(GarmeVikLocalUser.sLastLoginAccount);
        }
        if (null != GarmeVikLocalUser.sLastLoginPwd) {
            jd_editTextPwd.setText(GarmeVikLocalUser.sLastLoginPwd);
        }

        accountFrame = (TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "tv_account_frame"));


        imFBLogin = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "im_fb_login"));
        imGoogleLogin = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "im_gg_login"));
        passwordSwitch = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "password_switch"));
        imFloatingLogin = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_login_floating"));
        imFBLogin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                faceBookLogin();
            }
        });

        imGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleLogin();
            }
        });
        lineLoginText = (AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "line_login"));

        // is_hide_line_login "1" hides both the floating button and its LINE label; the flag is
        // compared with equals, so it has to be non-null here.
        if(GarmeVikSDKBean.is_hide_line_login.equals("1")){
            imFloatingLogin.setVisibility(View.GONE);
            lineLoginText.setVisibility(View.GONE);
        }


        imFloatingLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // is_channel_open "0" sends the button to LINE login; any other value uses the
                // overseas channel SDK instead.
                if(GarmeVikSDKBean.is_channel_open.equals("0")){

                    lineLogin();

                }else {
                    thirdChannelLogin();
                }

            }
        });

        passwordSwitch.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                showPWD();
            }
        });

       // Auto-login runs only when auto-login is on, this is the platform's first login, and a
       // last account exists. It submits the fields pre-filled above without waiting for a tap.
       if (GarmeVikLocalUser.sAutoLogin && GarmeVikPlatform.isFirstLogin && null != GarmeVikLocalUser.sLastLoginAccount) {

            Log.d("XCC", "sInstance = " + sInstance.getClass().getName());
            doLogin();
        }

    }

    /**
     * Builds the dropdown list from the stored JSON array, where each element holds "account" and
     * "pwd". An element that raises JSONException is skipped, so the list can be shorter than the
     * stored array.
     */
    private List<AccountInfo> getData() {
        // Replaces the shared field, so the adapter, deleteCallback and updatePopHeight all work
        // on this same list.
        listAccount = new ArrayList<AccountInfo>();
        int len = GarmeVikLocalUser.sLocalUsers.length();
        for (int i = 0; i < len; i++) {
            JSONObject jso = null;
            try {
                jso = GarmeVikLocalUser.sLocalUsers.getJSONObject(i);
                String account = (String) jso.get("account");
                String pwd = (String) jso.get("pwd");
                AccountInfo ai = new AccountInfo(account, pwd);
                listAccount.add(ai);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return listAccount;
    }


    /**
     * Hands login to the overseas channel SDK. Its success bundle supplies uid and token, which
     * are posted to a login URL the SDK itself provides; a failure is ignored.
     */
    private void thirdChannelLogin(){


        overseasSDK.getInstance().doLogin(sInstance, new overseasCallback() {
            @Override
            public void onSuccess(Bundle bundle) {

                String token = bundle.getString("token");
                String uid = bundle.getString("uid");

                thirdPartyLogin(overseasSDK.getInstance().getChannelLoginUrl(),uid,token);


            }

            @Override
            public void onFail(Bundle bundle) {

            }
        });


    }

    /**
     * Sizes the popup to at most five rows, each as tall as the account field plus 10 px. For
     * example, 3 accounts with a 100 px field give 330 px, 8 accounts give 550 px, and deleting
     * every account gives 0.
     */
    private void updatePopHeight() {
        int count = listAccount.size();
        int showCount = count > 5 ? 5 : count;
        pop.setHeight(showCount * (jd_editTextAccount.getHeight() + 10));
    }

    /**
     * The first call builds the list, adapter and popup and shows it; later calls only toggle
     * visibility. The popup width is the account frame's width at that first call.
     */
    protected void showAccountsChoose() {
        if (null == pop) {
            ListView list = new ListView(sInstance);

            adapter = new DropdownAdapter(sInstance, getData());
            adapter.setCallback(new DropdownListCallback() {

                @Override
                public void chooseCallback(String account, String pwd) {
                    // Picking an account closes the popup and fills both the account and password
                    // fields.
                    pop.dismiss();
                    jd_editTextAccount.setText(account);
                    jd_editTextPwd.setText(pwd);
                }

                @Override
                public void deleteCallback(String account, int position) {
                    // Removes the row by position from the shared list, refreshes the adapter,
                    // deletes the account from local storage, then shrinks the popup to the new
                    // count.
                    listAccount.remove(position);
                    adapter.notifyDataSetChanged();
                    GarmeVikLocalUser.delLocalUser(GarmeVikPlatform.sActivity, account);
                    updatePopHeight();
                }
            });
            list.setAdapter(adapter);
            list.setBackgroundResource(GarmeVikResourcesManager.getDrawableId(sInstance, "garmevik_cbox"));
            pop = new PopupWindow(list, accountFrame.getWidth(), 0);

            updatePopHeight();
            pop.showAsDropDown(accountFrame);
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(accountFrame);
            }
        }

    }

    /**
     * Re-reads both fields through findViewById and posts them to URL_LOGIN, even when they are
     * empty. On code 0 the credentials are saved before the platform callback; a JSONException
     * thrown here leaves the callback, as onSuccess declares it.
     */
    private void doLogin() {
        final String account = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"))).getText().toString();
        final String pwd = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"))).getText().toString();
        GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_LOGIN, GarmeVikHttpParams.userLogin(account, pwd), new GarmeVikRequestCallback() {

            @Override
            public void onSuccess(String respStr) throws JSONException {
                GarmeVikPlatformLogger.doLogger(respStr);
                JSONObject obj = new JSONObject(respStr);
                int code = obj.getInt("code");

                if (code == 0) {
                    GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, account, pwd);
                    JSONObject dataObj = new JSONObject(obj.getString("data"));

                    //登录回调
                    GarmeVikPlatform.getInstance().loginCallback(dataObj);
                    // Read from mUserInfo after loginCallback, so it reflects the user info that
                    // loginCallback has just set from this response.
                    String is_need_email = GarmeVikPlatform.getInstance().mUserInfo.getEmail();
                    // Unlike the guest flow, the binding flag comes straight from the response,
                    // and getString throws if show_bindemail is absent.
                    String isEmail = dataObj.getString("show_bindemail");
                    if (isEmail != null && isEmail.equals("1")) {
                        /**
                         * 1, 判断用户是否需要绑定手机
                         **/
                        if ("0".equals(is_need_email)) {
                            // 需要绑定手机
                            doBindPhoneActivity();
                        } else {
                            GarmeVikPlatform.getInstance().doCpLoginCallback();
                            GarmeVikActivityLogin.this.dismiss();
                        }
                    } else {
                                  //回调给cp
                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                        GarmeVikActivityLogin.this.dismiss();
                    }


                } else {
                    String msg = obj.getString("msg");
                    GarmeVikPlatformHelper.showToast(sInstance, msg);
                }
            }

            @Override
            public void onError(String error) {
                GarmeVikPlatformLogger.doLogger(error);
            }
        });
    }


    /**
     * Decides whether to defer phone binding. It compares a stored night_time value keyed by
     * account and a stored click_time value keyed by user id against GarmeVikUtil.getTimesnight.
     * If both are set and not past it, login is reported to the game. Otherwise both keys are
     * cleared and the bind-phone dialog is shown.
     */
    public void doBindPhoneActivity() {
        long night_end_time = GarmeVikUtil.getTimesnight();

        String key = "night_time" + GarmeVikPlatform.getInstance().mUserInfo.getUserAccount();
        // A default of 0L marks a missing key, and the check below treats zero as unset.
        long data = (Long) GarmeVikSharedPreferencesUtils.getParam(GarmeVikPlatform.sActivity, key, 0L);

        String key_base = "click_time" + GarmeVikPlatform.getInstance().mUserInfo.getUserId();

        long click_time = (Long) GarmeVikSharedPreferencesUtils.getParam(GarmeVikPlatform.sActivity, key_base, 0L);

        // click_time must be strictly before the cutoff while night_time may equal it. For
        // example, click_time 0 always leads to the bind screen.
        if (click_time != 0 && click_time < night_end_time && data != 0 && data <= night_end_time) {
            GarmeVikPlatform.getInstance().doCpLoginCallback();
            dismiss();
        } else {
            GarmeVikSharedPreferencesUtils.clear(GarmeVikPlatform.sActivity, key);
            GarmeVikSharedPreferencesUtils.clear(GarmeVikPlatform.sActivity, key_base);
            // The bind dialog is built on the platform activity rather than on sInstance, and this
            // dialog is dismissed only after it is shown.
            GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("XCC", "context =" + GarmeVikPlatform.sActivity.getClass().getName());
                    new GarmeVikActivityBindPhone(GarmeVikPlatform.sActivity).show();
                    GarmeVikActivityLogin.this.dismiss();
                }
            });

        }
    }

    /**
     * Requests only the public_profile permission; the outcome comes back through onActivityResult
     * to the manager and then to the callback registered in onCreate.
     */
    private void faceBookLogin() {

        LoginManager.getInstance().logInWithReadPermissions(sInstance,  Arrays.asList("public_profile"));
    }

    private void lineLogin(){
        try {
            // Uses the LINE app id read from meta-data in onCreate; any exception while building
            // or starting the intent is only logged.
            Intent loginIntent = LineLoginApi.getLoginIntent(sInstance, lineAppid);
            sInstance.startActivityForResult(loginIntent, LINE_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    /*显示隐藏密码*/
    private void showPWD() {
        // Each tap flips the flag, then applies the matching transformation and switches the icon
        // drawable to match.
        isShowPWD = !isShowPWD;
        if (isShowPWD) {
            jd_editTextPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordSwitch.setBackgroundResource(GarmeVikRESFinder.getId(sInstance,  "drawable","foreign_show_pwd"));
        } else {
            jd_editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordSwitch.setBackgroundResource(GarmeVikRESFinder.getId(sInstance,  "drawable","foreign_hide_pwd"));

        }
    }

    private void googleLogin(){
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Started on the host Activity, so the result comes back only if the host forwards
        // RC_GET_TOKEN to onActivityResult.
        sInstance.startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; that is logged and no server
            // request is made.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                Log.i("XCC", "用户名是:" + account.getDisplayName());
                Log.i("XCC", "用户email是:" + account.getEmail());
                Log.i("XCC", "用户头像是:" + account.getPhotoUrl());
                Log.i("XCC", "用户Id是:" + account.getId());
                // Posts the Google account id with the ID token requested in onCreate.
                thirdPartyLogin("https://hw-sdk-server.example/api/user/login_google", account.getId(), account.getIdToken());
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("XCC", "handleSignInResult:error", e);
        }

    }

    /**
     * Routes a forwarded activity result by request code: Google, then LINE, with everything else
     * going to Facebook.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_GET_TOKEN) {
            // This task is always completed immediately, there is no need to attach an
            // asynchronous listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if(requestCode == LINE_REQUEST_CODE){
            final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // SUCCESS posts the LINE user id with its access token; CANCEL and any other response
            // code only log, leaving the dialog open.
            switch (result.getResponseCode()) {

                case SUCCESS:
                    // Login successful
                    String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                    String userId = result.getLineProfile().getUserId();

                    Log.e("XCC","userId ="+userId);


                    thirdPartyLogin("https://hw-sdk-server.example/api/user/login_line", userId, accessToken);

                    break;

                case CANCEL:
                    // Login canceled by user
                    Log.e("ERROR", "LINE Login Canceled by user!!");
                    break;

                default:
                    // Login canceled due to other error
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
            }
        }else {
            Log.d("garmevik",  "fb_result = (" + requestCode +")(" + resultCode + ")(" + data + ")");
            // Passes the unmatched result to the Facebook manager, which invokes the callback
            // registered in onCreate.
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dismiss() {
        // Clears the static host reference before the base dismiss, so server callbacks that
        // finish after dismissal pass null wherever they use sInstance.
        sInstance = null;
        super.dismiss();
    }

    /**
     * Shared by the Facebook, Google, LINE and channel SDK flows, it posts the platform id and
     * token to the given URL. On code 0 it saves the returned account and password, runs
     * loginCallback, reports to the game and dismisses, without the binding check done in doLogin.
     */
    private void thirdPartyLogin(String URL, String platformId, String tk) {

        GarmeVikHttpRequest.doPost(sInstance, URL, GarmeVikHttpParams.thirdPartyLogin(platformId, tk), new GarmeVikRequestCallback() {

            @Override
            public void onSuccess(String respStr) throws JSONException {
                GarmeVikPlatformLogger.doLogger(respStr);
                JSONObject obj = new JSONObject(respStr);
                int code = obj.getInt("code");


                Log.d("XCC", "third_login =" + code);

                if (code == 0) {
                    JSONObject dataObj = new JSONObject(obj.getString("data"));



                    String account = dataObj.getString("account");
                    String pwd = dataObj.getString("password");
                    GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, account, pwd);

                    //登录回调
                    GarmeVikPlatform.getInstance().loginCallback(dataObj);
                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                    GarmeVikActivityLogin.this.dismiss();


                } else {
                    Log.d("XCC", "third_login_sInstance =" + GarmeVikPlatform.sActivity.getClass().getName());

                    String msg = obj.getString("msg");
                    // Server errors are shown as a toast using sInstance, which is null if the
                    // dialog was dismissed before the response arrived.
                    GarmeVikPlatformHelper.showToast(sInstance, msg);

                }
            }

            @Override
            public void onError(String error) {
                GarmeVikPlatformLogger.doLogger(error);
            }
        });

    }
}
