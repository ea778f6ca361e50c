/*
 * A non-cancelable dialog asks the logged-in user to bind an email address by requesting a
 * verification code and then submitting it. doGetVerifyCode checks the entered address, starts a
 * 60 second countdown on the code button and posts the address with the current account.
 * doBindPhone posts the address and code. When the response code is 0, it triggers the platform's
 * login callback and closes. The close button and a successful bind both go through the overridden
 * dismiss, which stores timestamps when the hide toggle is on.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityBindPhone extends Dialog {
    private String phoneNumber;
    private Button jd_hide;
    private AutoScaleTextView jd_btnGetVerifyCode;
    private Context mContext;
    private CountDownTimer timer;
    /**
     * Toggled by the hide button; when true at dismiss time, dismiss writes the two timestamps for
     * the current user.
     */
    private Boolean isHide = false;

    public GarmeVikActivityBindPhone(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "foreign_activity_bind_email"));
        // Back presses and outside taps don't close the dialog, so the login callback is reached
        // through the close button or a successful bind.
        setCancelable(false);

        ((Button) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_btnClose"))).
                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                        GarmeVikActivityBindPhone.this.dismiss();
                    }
                });

        jd_hide = (Button) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_hide_email"));
        jd_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap flips the flag and swaps the button background between the clicked and
                // unclicked drawables to show the current choice.
                isHide = !isHide;
                if (isHide){
                    jd_hide.setBackgroundResource(GarmeVikRESFinder.getId(mContext, "drawable", "garmevik_clicked_hide"));
                }else{
                    jd_hide.setBackgroundResource(GarmeVikRESFinder.getId(mContext, "drawable", "garmevik_unclicked_hide"));
                }
            }
        });

        ((Button) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_btnBindPhone"))).
                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        doBindPhone();
                    }
                });

        jd_btnGetVerifyCode = (AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_btnGetVerifyCode"));
        jd_btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doGetVerifyCode();
            }
        });
    }

    private void doGetVerifyCode() {
        EditText phoneNumberEdit = (EditText) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_editTextPhoneNumber"));
        phoneNumber = phoneNumberEdit.getText().toString();

        // The entered text has to match the pattern in isEmail; otherwise a toast is shown and
        // neither the countdown nor the request starts.
        if (!isEmail(phoneNumber)){
            GarmeVikPlatformHelper.showToast(mContext,GarmeVikResourcesManager
                    .getString(mContext,"jd_label_text92"));
            return;
        }

        // Sixty seconds with one-second ticks; the countdown starts before the request is sent and
        // runs whatever its outcome, keeping the button disabled and blocking another request
        // until it ends.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                jd_btnGetVerifyCode.setEnabled(false);
                // Integer division shows whole seconds left; for example, 59400 ms remaining
                // displays 59.
                jd_btnGetVerifyCode.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                jd_btnGetVerifyCode.setEnabled(true);
                jd_btnGetVerifyCode.setText("获取验证码");
            }
        };
        timer.start();
        // mContext is cast to Activity here, so the dialog has to be created from an Activity
        // context; phoneCode receives the type value 1, the entered address and the current
        // account name.
        GarmeVikHttpRequest.doPost((Activity) mContext,
                "https://api.platform.example/api/user/email_code",
                GarmeVikHttpParams.phoneCode(1,phoneNumber,GarmeVikPlatform.getInstance().mUserInfo.getUserAccount()), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                GarmeVikPlatformLogger.doLogger(result);
                JSONObject data = new JSONObject(result);
                int code = data.getInt("code");
                // Both branches show the server's msg text, so success and failure differ only in
                // the message returned.
                if (code == 0){
                    String msg = data.getString("msg");
                    GarmeVikPlatformHelper.showToast(mContext,msg);
                }else{
                    String msg = data.getString("msg");
                    GarmeVikPlatformHelper.showToast(mContext,msg);
                }
            }
            @Override
            public void onError(String exception) {
                GarmeVikPlatformLogger.doLogger(exception);
            }
        });
    }
    private void doBindPhone() {
        EditText phoneNumberEdit = (EditText) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_editTextPhoneNumber"));
        phoneNumber = phoneNumberEdit.getText().toString();

        EditText verifyCodeEdit = (EditText) findViewById(GarmeVikRESFinder.getId(mContext, "id", "jd_editTextVerifyCode"));
        String verifyCode = verifyCodeEdit.getText().toString();

        // Codes shorter than four characters are rejected locally, so 123 shows a toast while 1234
        // is sent; the address itself is not checked with isEmail on this path.
        if (verifyCode.length() < 4) {
            GarmeVikPlatformHelper.showToast(mContext, mContext.getString(GarmeVikRESFinder.getId(mContext, "string", "jd_label_text93")));
            return;
        }

        GarmeVikHttpRequest.doPost((Activity) mContext,
                "https://api.platform.example/api/user/bind_email",
                GarmeVikHttpParams.bindPhone(verifyCode,phoneNumber), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                GarmeVikPlatformLogger.doLogger(result);
                JSONObject data = new JSONObject(result);
                int code = data.getInt("code");
                String msg = data.getString("msg");
                GarmeVikPlatformHelper.showToast(mContext, msg);
                // The server message is shown in every case, but only code 0 continues the login
                // flow and closes the dialog.
                if (code == 0) {
                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                    dismiss();
                }
            }
            @Override
            public void onError(String exception) {
                GarmeVikPlatformLogger.doLogger(exception);
            }
        });
    }

    public void dismiss(){
        // Remember when the user chose to hide this prompt
        if(isHide){
            // The night_time key is suffixed with the account name while click_time uses the user
            // id, so reading them back needs the matching identifier.
            GarmeVikSharedPreferencesUtils.setParam(mContext,
                    "night_time"+GarmeVikPlatform.getInstance().mUserInfo.getUserAccount(),
                    GarmeVikUtil.getTimesnight());
            GarmeVikSharedPreferencesUtils.setParam(mContext,
                    "click_time"+GarmeVikPlatform.getInstance().mUserInfo.getUserId(),
                    GarmeVikUtil.getTimeStamp());
        }
        super.dismiss();
    }
    public boolean isEmail(String strEmail){
        // Accepts a local part of letters, digits, underscore, hyphen or dot, then @, then either
        // dotted domain labels or a bracketed three-number prefix, ending in two to four letters
        // or one to three digits with an optional closing bracket; an empty string or text without
        // @ never matches.
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
}
