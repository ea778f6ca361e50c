/*
 * Password-reset entry dialog: it checks the account and email locally, posts them to
 * URL_PHONE_CODE, and on a server code of 0 replaces itself with the new-password dialog, carrying
 * the account. Validation toasts come in four languages chosen by GarmeVikSDKBean.language, and
 * the close button leads back to the login dialog.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the account and its bound email, has the server mail a reset code and goes on to
 * GarmeVikActivityNewPwd.
 */
public class GarmeVikActivityFindPwd extends Dialog {

	private Activity sInstance;

	public GarmeVikActivityFindPwd(Context context) {
		super(context, GarmeVikRESFinder.getId(context,"style","garmevik_ui_doalog"));
		// The context must be an Activity: it is cast here and later used for resource lookups and
		// runOnUiThread.
		this.sInstance = (Activity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(sInstance,"layout","foreign_activity_find_pwd"));
		// Back and outside taps cannot dismiss it, so leaving goes through the close button, which
		// shows a fresh login dialog first.
		this.setCancelable(false);
		Button btnGetCode = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_btnGetCode"));
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doGetCode();
			}
		});
		Button btnClose = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","btnClose"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GarmeVikActivityLogin(sInstance).show();
				GarmeVikActivityFindPwd.this.dismiss();
			}
		});
	}

	private void doGetCode() {
		final String strAccount = ((EditText)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextAccount"))).getText().toString();
		String strEmail = ((EditText)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextEmail"))).getText().toString();

		// The account is not trimmed, so only a truly empty field is refused; the email must then
		// match the register dialog's pattern before any request goes out.
		if (strAccount.isEmpty()) {
			if (GarmeVikSDKBean.language.equals("zh-ft")){
				GarmeVikPlatformHelper.showToast(sInstance, "賬號不能為空!");
			}else if (GarmeVikSDKBean.language.equals("zh-cn")){
				GarmeVikPlatformHelper.showToast(sInstance, "账号不能为空!");
			}else if (GarmeVikSDKBean.language.equals("jp")){
				GarmeVikPlatformHelper.showToast(sInstance, "アカウントを入力してください!");
			}else {
				GarmeVikPlatformHelper.showToast(sInstance, "Account can not be empty!");
			}
			return;
		}
		if (!Pattern.matches(GarmeVikActivityRegist.REGEX_EMAIL, strEmail)) {
			if (GarmeVikSDKBean.language.equals("zh-ft")){
				GarmeVikPlatformHelper.showToast(sInstance, "請填寫正確的郵箱!");
			}else if (GarmeVikSDKBean.language.equals("zh-cn")){
				GarmeVikPlatformHelper.showToast(sInstance, "填写正确的邮箱!");
			}else if (GarmeVikSDKBean.language.equals("jp")){
				GarmeVikPlatformHelper.showToast(sInstance, "正しいメールアドレスを入力してください!");
			}else {
				GarmeVikPlatformHelper.showToast(sInstance, "Fill in the correct mailbox!");
			}
			return;
		}

		// A non-zero code shows the server's msg and keeps this dialog open for another try;
		// onError only logs, leaving the dialog as it is.
		GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_PHONE_CODE, GarmeVikHttpParams.phoneCode(2, strEmail, strAccount), new GarmeVikRequestCallback() {
			@Override
			public void onSuccess(String jsonString) throws JSONException {
				GarmeVikPlatformLogger.doLogger(jsonString);
				JSONObject json = new JSONObject(jsonString);
				if (json.getInt("code") == 0) {
					// The swap to the next dialog is posted through runOnUiThread, so it runs on
					// the UI thread whatever thread delivers the answer.
					sInstance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new GarmeVikActivityNewPwd(sInstance, strAccount).show();
							GarmeVikActivityFindPwd.this.dismiss();
						}
					});
				} else {
					GarmeVikPlatformHelper.showToast(sInstance, json.getString("msg"));
				}
			}

			@Override
			public void onError(String error) {
				GarmeVikPlatformLogger.doLogger(error);
			}
		});
	}
}
