/*
 * Runs a dialog that resets the password of an account given to the constructor. It reads a
 * verification code and the new password (entered twice) from the layout and checks them on the
 * device. It then posts them to the server's "found" endpoint. On success it saves the account and
 * new password locally, then swaps this dialog for the login dialog. onCreate wires the buttons,
 * the submit button calls doChangePwd, and the request callback finishes the flow using the static
 * account field.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityNewPwd extends Dialog {

	/**
	 * The constructor casts the context to Activity, so it must be an Activity. It is used for
	 * resource lookups, toasts and runOnUiThread.
	 */
	private Activity sInstance;

	/**
	 * Static, so it holds the account from the most recently constructed instance. The request
	 * callback reads it when the response arrives.
	 */
	private static String strAccount;
	
	
	public GarmeVikActivityNewPwd(Context context,String Account) {
		super(context, GarmeVikRESFinder.getId(context,"style","garmevik_ui_doalog"));
		this.sInstance = (Activity)context;
		strAccount=Account;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(sInstance,"layout","foreign_activity_new_pwd"));
		// Not cancelable: the dialog closes only through the close button or the success path.
		this.setCancelable(false);
		Button jd_btnSubmit = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_btnChangePwd"));
		jd_btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doChangePwd();
			}
		});
		Button btnClose = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","btnClose"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GarmeVikActivityNewPwd.this.dismiss();
			}
		});
	}
	
	/**
	 * Reads all three fields when the button is clicked. It checks the code length, then an empty
	 * password, then a mismatch, stopping at the first failure. Each failure toasts in the
	 * language from GarmeVikSDKBean.language, and any value other than "zh-ft", "zh-cn" or "jp"
	 * falls to English.
	 */
	private void doChangePwd() {
		EditText jd_editTextVerifyCode = (EditText)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextVerifyCode"));
		String code = jd_editTextVerifyCode.getText().toString();
		
		EditText jd_editTextPwd1 = (EditText)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextPwd1"));
		final String strPwd1 = jd_editTextPwd1.getText().toString();
		
		EditText jd_editTextPwd2 = (EditText)findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_editTextPwd2"));
		String strPwd2 = jd_editTextPwd2.getText().toString();
		

		// Only the length is checked: "123" is rejected and "1234" passes. There is no upper bound
		// or digit check.
		if(code.length() < 4){
			if (GarmeVikSDKBean.language.equals("zh-ft")){
				GarmeVikPlatformHelper.showToast(sInstance, "請輸入驗證碼!");
			}else if (GarmeVikSDKBean.language.equals("zh-cn")){
				GarmeVikPlatformHelper.showToast(sInstance, "请输入验证码!");
			}else if(GarmeVikSDKBean.language.equals("jp")){
				GarmeVikPlatformHelper.showToast(sInstance,"認証コード入力!");
			}else{
				GarmeVikPlatformHelper.showToast(sInstance,"Plz input the verify code!");
			}
			return;
		}
		// Only emptiness is tested, so a password of spaces passes.
		if (strPwd1.length() == 0) {
			if (GarmeVikSDKBean.language.equals("zh-ft")){
				GarmeVikPlatformHelper.showToast(sInstance, "密碼不能為空!");
			}else if (GarmeVikSDKBean.language.equals("zh-cn")){
				GarmeVikPlatformHelper.showToast(sInstance, "密码不能为空!");
			}else if (GarmeVikSDKBean.language.equals("jp")){
				GarmeVikPlatformHelper.showToast(sInstance, "認証コード入力!");
			}else {
				GarmeVikPlatformHelper.showToast(sInstance, "Password cannot be empty!");
			}
			return;
		}
		// Exact, case-sensitive comparison of the two entries.
		if (strPwd1.equals(strPwd2) == false) {
			if (GarmeVikSDKBean.language.equals("zh-ft")){
				GarmeVikPlatformHelper.showToast(sInstance, "兩次密碼不一致，請重新輸入!");
			}else if (GarmeVikSDKBean.language.equals("zh-cn")){
				GarmeVikPlatformHelper.showToast(sInstance, "两次密码不一致，请重新输入!");
			}
			else if (GarmeVikSDKBean.language.equals("jp")){
				GarmeVikPlatformHelper.showToast(sInstance, "認証コード入力!");
			}
			else {
				GarmeVikPlatformHelper.showToast(sInstance, "The two password is inconsistent. Please re input!");
			}
			return;
		}

		// strPwd1 is final so the callback can capture it. The parameters come from the static
		// account, the new password and the code.
		GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.example/api/user/found", GarmeVikHttpParams.foundPassword(strAccount,strPwd1,code), new GarmeVikRequestCallback() {
			@Override
			public void onSuccess(String jsonString) throws JSONException {
				GarmeVikPlatformLogger.doLogger(jsonString);
				JSONObject json = new JSONObject(jsonString);
				// This local shadows the verification code. It is the server result, where 0 means
				// success and anything else shows the server's "msg". A missing key throws
				// JSONException, which onSuccess declares.
				final int code = json.getInt("code");
				if (code == 0) {
					GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd1);

					if (GarmeVikSDKBean.language.equals("zh-ft")){
						GarmeVikPlatformHelper.showToast(sInstance, "密碼修改成功!");
					}else if (GarmeVikSDKBean.language.equals("zh-cn")){
						GarmeVikPlatformHelper.showToast(sInstance, "密码修改成功!");
					}
					else if (GarmeVikSDKBean.language.equals("jp")){
						GarmeVikPlatformHelper.showToast(sInstance, "パスワード再設定成功!");
					}
					else {
						GarmeVikPlatformHelper.showToast(sInstance, "Password modified successfully!");
					}
					// The dialog swap is posted with runOnUiThread so it runs on the main thread
					// whichever thread delivers the callback. The login dialog is shown before
					// this one is dismissed.
					sInstance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GarmeVikActivityLogin garmeVikActivityLogin = new GarmeVikActivityLogin(sInstance);
							garmeVikActivityLogin.show();
							GarmeVikActivityNewPwd.this.dismiss();
						}
					});
				} else {
					String msg = json.getString("msg");
					GarmeVikPlatformHelper.showToast(sInstance, msg);
				}
			}
			
			@Override
			public void onError(String error) {
				// Network errors are only logged, and the dialog stays open so the user can submit
				// again.
				GarmeVikPlatformLogger.doLogger(error);
			}
		});

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
