/*
 * Shows a registration form as a dialog, checks the input locally, and posts it to the server. A
 * successful reply logs the user in through GarmeVikPlatform, saves the credentials on the device
 * and closes the dialog. The Back button swaps this dialog for GarmeVikActivityLogin, and the
 * member text opens GarmeVikActivityAgreement. Every resource is looked up by name through
 * GarmeVikRESFinder against the static sInstance activity, so the constructor must run before
 * onCreate.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityRegist extends Dialog {
    /**
     * Static and overwritten by each constructor, so all instances use the activity passed most
     * recently; the cast in the constructor fails with ClassCastException unless the Context is an
     * Activity.
     */
    static Activity sInstance;
    /**
     * When false, doRegist only shows the agree-first toast and returns before reading any field.
     */
    private Boolean isChoose = true;
    public static final String REGEX_EMAIL = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    public GarmeVikActivityRegist(Context activity) {
        // The dialog theme is found by name under resource type "style".
        super(activity, GarmeVikRESFinder.getId(activity,"style","garmevik_ui_doalog"));
        sInstance = (Activity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(GarmeVikRESFinder.getId(sInstance,"layout","foreign_activity_regist"));
        // Back key and outside taps do not close the dialog; only the Back button or a successful
        // registration does.
        this.setCancelable(false);

        ((Button) findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_btnRegist"))).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegist();
            }
        });

        ((Button) findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_btnBack"))).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the login dialog first and then dismisses this one, so the screen always
                // has one of the two dialogs.
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new GarmeVikActivityLogin(sInstance).show();
                        GarmeVikActivityRegist.this.dismiss();
                    }
                });
            }
        });

        ((AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_member"))).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement screen opens as a separate Activity, and this dialog stays open
                // underneath it.
                Intent it = new Intent(sInstance,GarmeVikActivityAgreement.class);
                sInstance.startActivity(it);
            }
        });
    }

    /**
     * Checks run in a fixed order: agreement, empty fields, password match, email format. The
     * first failure shows a toast in the current language and returns, so the request is sent only
     * when every check passes.
     */
    private void doRegist() {
        if (!isChoose){
            // GarmeVikApplication sets the language code. Only "zh-ft", "zh-cn" and "jp" get their
            // own text; every other code, including "vi-VN", falls through to English.
            if(GarmeVikSDKBean.language.equals("zh-ft"))
                GarmeVikPlatformHelper.showToast(sInstance, "請先同意用戶協議!");
            else if (GarmeVikSDKBean.language.equals("zh-cn"))
                GarmeVikPlatformHelper.showToast(sInstance, "请先同意用户协议!");
            else if (GarmeVikSDKBean.language.equals("jp"))
                GarmeVikPlatformHelper.showToast(sInstance, "利用規約に同意してください!");
            else
                GarmeVikPlatformHelper.showToast(sInstance, "Please agree with user agreement first!");
            return;
        }
        final EditText account = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextAccount"));
        final EditText pwd1 = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextPwd1"));
        EditText pwd2 = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextPwd2"));
        EditText editEmail = (EditText)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_email"));
        // These two are final because the response callback uses them to store the local user.
        final String accountStr = account.getText().toString();
        final String pwd1Str = pwd1.getText().toString();
        String pwd2Str = pwd2.getText().toString();
        String EmailStr = editEmail.getText().toString();

        // The confirmation field must also be non-empty, but email is optional here.
        if (accountStr.isEmpty() || pwd1Str.isEmpty() || pwd2Str.isEmpty()) {
            if(GarmeVikSDKBean.language.equals("zh-ft"))
                GarmeVikPlatformHelper.showToast(sInstance, "賬號密碼不能為空!");
            else if (GarmeVikSDKBean.language.equals("zh-cn"))
                GarmeVikPlatformHelper.showToast(sInstance, "账号密码不能为空!");
            else if (GarmeVikSDKBean.language.equals("jp"))
                GarmeVikPlatformHelper.showToast(sInstance, "アカウントとパスワードを入力してください!");
            else
                GarmeVikPlatformHelper.showToast(sInstance, "Account password can not be empty!");
            return;
        }

        if (!pwd1Str.equals(pwd2Str)) {
            if(GarmeVikSDKBean.language.equals("zh-ft"))
                GarmeVikPlatformHelper.showToast(sInstance, "兩次密碼不一致!");
            else if (GarmeVikSDKBean.language.equals("zh-cn"))
                GarmeVikPlatformHelper.showToast(sInstance, "两次密码不一致!");
            else if (GarmeVikSDKBean.language.equals("jp"))
                GarmeVikPlatformHelper.showToast(sInstance, "パスワード一致していません、お確かめください!");
            else
                GarmeVikPlatformHelper.showToast(sInstance, "Confirm password is not consistent!");
            return;
        }

        //判断邮箱是否输入正确
        if (null != EmailStr && !TextUtils.isEmpty(EmailStr) && !Pattern.matches(REGEX_EMAIL, EmailStr)) {
            if(GarmeVikSDKBean.language.equals("zh-ft"))
                GarmeVikPlatformHelper.showToast(sInstance, "請填寫正確的郵箱!");
            else if (GarmeVikSDKBean.language.equals("zh-cn"))
                GarmeVikPlatformHelper.showToast(sInstance, "填写正确的邮箱!");
            else if (GarmeVikSDKBean.language.equals("jp"))
                GarmeVikPlatformHelper.showToast(sInstance, "正しいメールアドレスを入力してください!");
            else
                GarmeVikPlatformHelper.showToast(sInstance, "Fill in the correct mailbox!");
            return;
        }

        String requestUrl = "https://sdk-server.example/api/user/register_account";
        // The request runs asynchronously, and the methods below are called when it completes.
        GarmeVikHttpRequest.doPost(sInstance, requestUrl, GarmeVikHttpParams.registerAccount(accountStr, pwd1Str, EmailStr), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    GarmeVikPlatformLogger.doLogger(message);
                    // The expected reply is JSON with an int "code". 0 means success and carries
                    // "data", which is read as a string and parsed again as its own JSON object.
                    // Any other code shows the server's "msg" text.
                    JSONObject jsonResult = new JSONObject(message);
                    int code = jsonResult.getInt("code");
                    if (code == 0) {
                        JSONObject jsonData = new JSONObject(jsonResult.getString("data"));
                        // Order matters here: the platform's login state is set from data, the
                        // credentials are saved under GarmeVikPlatform.sActivity, the game is
                        // notified, and only then does the dialog close.
                        GarmeVikPlatform.getInstance().loginCallback(jsonData);
                        GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, accountStr, pwd1Str);
                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                        GarmeVikActivityRegist.this.dismiss();
                    } else {
                        String errorMessage = jsonResult.getString("msg");
                        GarmeVikPlatformHelper.showToast(sInstance, errorMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                // A network failure is only logged; the user sees no toast and can tap register
                // again.
                GarmeVikPlatformLogger.doLogger(message);
            }
        });
    }
}
