/*
 * Presents the login choice dialog: guest, account, Facebook, Google, and either LINE or an
 * overseasSDK channel. onCreate reads the Google client id and LINE app id from manifest metadata,
 * builds the Google client, registers the Facebook callback and wires the buttons. Every
 * third-party path ends in thirdPartyLogin, which posts a user id and token to a server URL,
 * stores the returned account and password, and reports the login to GarmeVikPlatform. Google and
 * LINE results come back to the host Activity, so they reach this dialog only when its
 * onActivityResult is called with them. The Activity is kept in a static field that dismiss
 * clears.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import overseas.channel.overseasCallback;
import overseas.channel.overseasSDK;

/**
 * 游客登录、账号登录及第三方登录的选择页面
 */

public class GarmeVikActivityPre extends Dialog {

	/**
	 * Kept as a field so the tips dialog's own click handler can dismiss it after the guest login.
	 */
	GarmeVikTipsDialog dialog ;
	private Button btnClose;

	/**
	 * Request codes used to route activity results: 9001 for LINE, 9002 for Google, and any other
	 * code goes to the Facebook manager.
	 */
	private static    final   int LINE_REQUEST_CODE = 9001;

	private Button imFBLogin,imGoogleLogin,imFloatingLogin;

	private AutoScaleTextView  lineLoginText;

	private String lineAppid;


	/**
	 * Created once per dialog instance. onActivityResult feeds it the results that are not for
	 * Google or LINE.
	 */
	CallbackManager manager  =  CallbackManager.Factory.create();
	 private GoogleSignInClient mGoogleSignInClient;
     private static   final   int RC_GET_TOKEN = 9002;


	/**
	 * Static. The constructor sets it from the context, and dismiss sets it back to null.
	 */
	static	Activity sInstance;

	/**
	 * The context must be an Activity because it is cast directly.
	 */
	public GarmeVikActivityPre(final Context context) {
		super(context, GarmeVikRESFinder.getId(context,"style","garmevik_ui_doalog"));
		this.sInstance = (Activity) context;
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(sInstance,"layout","foreign_activity_pre"));
		this.setCancelable(false);

		AutoScaleTextView btnMember = (AutoScaleTextView)findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_member"));
		btnMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intentAgreement = new Intent(sInstance, GarmeVikActivityAgreement.class);
                sInstance.startActivity(intentAgreement);
			}
		});
		//初始化Google配置
		ApplicationInfo appInfo = null;
		try {
			// Reads the application's manifest meta-data, where both sign-in ids are expected.
			appInfo = sInstance.getPackageManager().getApplicationInfo(sInstance.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// String.valueOf turns a missing key into the text "null" rather than a null reference.
		String clientId = String.valueOf(appInfo.metaData.get("GOOGLE_CLIENT_ID"));
		 lineAppid = String.valueOf(appInfo.metaData.get("LINE_APP_ID"));

		// Requesting an ID token for the client id lets handleSignInResult send that token to the
		// server.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestIdToken(clientId)
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(sInstance, gso);


		// On success the Facebook user id and access token go to the login_fb endpoint. Cancel and
		// error do nothing, so the dialog simply stays open.
		LoginManager.getInstance().registerCallback(manager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						String userId = loginResult.getAccessToken().getUserId();
						String accessToken = loginResult.getAccessToken().getToken();
						thirdPartyLogin("https://sdk-server.example/api/user/login_fb",userId,accessToken);
						}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {

					}
				});



		btnClose = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","btnClose"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GarmeVikActivityPre.this.dismiss();
			}
		});
		Button btnGuest = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_guest"));
		btnGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GarmeVikUtil.getUniquePsuedoID();
                // Guest registration. On code 0 the "data" string is parsed as an object, reported
                // through loginCallback and its credentials are saved. Then a tips dialog showing
                // the generated account and password is opened.
                GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.example/api/user/register_guest", GarmeVikHttpParams.guestrRegister(), new GarmeVikRequestCallback() {
					@Override
					public void onSuccess(String jsonString) {
						try{
							        GarmeVikPlatformLogger.doLogger(jsonString);
							        JSONObject json = new JSONObject(jsonString);
									final int code = json.getInt("code");
									GarmeVikPlatformLogger.doLogger("游客登录获取到的cod ="+code);
									if (code == 0) {
										JSONObject data = new JSONObject(json.getString("data"));
										GarmeVikPlatform.getInstance().loginCallback(data);
										final   String strAccount = data.getString("account");
										final String strPwd = data.getString("password");
								        GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd);
								    
										GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// When showBindemail is "1" and email is "0", the
												// click handler goes through doBindPhoneActivity.
												// Otherwise it calls doCpLoginCallback and dismisses
												// directly. Both paths end in the same two calls,
												// and then the tips dialog is closed.
												dialog = new  GarmeVikTipsDialog(GarmeVikPlatform.sActivity, null, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														String show = GarmeVikPlatform.getInstance().mUserInfo.getShowBindemail();
														if (show!=null&&show.equals("1")){
															String bindemail = GarmeVikPlatform.getInstance().mUserInfo.getEmail();
															if ("0".equals(bindemail)){
																doBindPhoneActivity();
															}else {
																GarmeVikPlatform.getInstance().doCpLoginCallback();
																GarmeVikActivityPre.this.dismiss();
															}

														}else {
															GarmeVikPlatform.getInstance().doCpLoginCallback();
														    GarmeVikActivityPre.this.dismiss();
														}
														if (dialog!=null){
															dialog.dismiss();
														}
													}
												}  ,strAccount, strPwd);
												dialog.show();
											}
										});
	

								    
										} else {
											String msg = json.getString("msg");
											GarmeVikPlatformHelper.showToast(sInstance, msg);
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
		});
		Button btnAccount = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_account"));
		btnAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the account login dialog before dismissing this one.
				sInstance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GarmeVikActivityLogin garmeVikActivityLogin = new GarmeVikActivityLogin(sInstance);
						garmeVikActivityLogin.show();
						GarmeVikActivityPre.this.dismiss();
					}
				});
			}
		});

	   imFBLogin = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_fb"));
		imGoogleLogin = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_google"));
		imFloatingLogin = (Button)findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_login_floating"));
	   lineLoginText = (AutoScaleTextView)findViewById(GarmeVikRESFinder.getId(sInstance,"id","line_login"));

		imFBLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceBookLogin();
			}
		});

		imGoogleLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				googleLogin();
			}
		});



		if (GarmeVikSDKBean.is_hide_line_login.equals("1")){
			//隐藏登录
			imFloatingLogin.setVisibility(View.GONE);
			lineLoginText.setVisibility(View.GONE);
		}

		imFloatingLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A channel flag of "0" selects LINE, and any other value uses the overseasSDK
				// login.
				if (GarmeVikSDKBean.is_channel_open.equals("0")){
					// LINE
					lineLogin();
				}else {
					thirdChannelLogin();
				}
			}
		});

	}

	/**
	 * Shared by the Facebook, Google, LINE and channel paths. On code 0 it saves the credentials,
	 * reports the data through loginCallback, notifies the game with doCpLoginCallback and closes
	 * the dialog. Any other code toasts the server message.
	 */
	private void thirdPartyLogin(String url,String userId,String accessToken){
		Log.d("XCC","url ="+url);
		Log.d("XCC","userId ="+userId);
		GarmeVikHttpRequest.doPost(sInstance, url, GarmeVikHttpParams.thirdPartyLogin(userId,accessToken), new GarmeVikRequestCallback() {
			@Override
			public void onSuccess(String jsonString) throws JSONException {
				GarmeVikPlatformLogger.doLogger(jsonString);
				JSONObject json = new JSONObject(jsonString);
				final int code = json.getInt("code");
				if (code == 0) {
					JSONObject data = new JSONObject(json.getString("data"));
					String strAccount = data.getString("account");
					String strPwd = data.getString("password");
					GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd);
					GarmeVikPlatform.getInstance().loginCallback(data);
					GarmeVikPlatform.getInstance().doCpLoginCallback();
					GarmeVikActivityPre.this.dismiss();

				} else {
					String msg = json.getString("msg");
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
	 * Only reports the login through doCpLoginCallback and closes this dialog.
	 */
	private void doBindPhoneActivity(){
		GarmeVikPlatform.getInstance().doCpLoginCallback();

		GarmeVikActivityPre.this.dismiss();
	}

	private void faceBookLogin() {

		// Asks only for public_profile. The result reaches the callback registered in onCreate
		// through the manager.
		LoginManager.getInstance().logInWithReadPermissions(
				sInstance,
				Arrays.asList("public_profile")
		);

	}

	private void lineLogin() {
		// Any exception while building or launching the LINE intent is logged and the click has no
		// further effect.
		try {
			Intent loginIntent = LineLoginApi.getLoginIntent(sInstance, lineAppid);
			sInstance.startActivityForResult(loginIntent, LINE_REQUEST_CODE);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}

	private   void   thirdChannelLogin(){
          // On success the bundle supplies "token" and "uid", which are posted to the URL the
          // channel SDK provides. Failure is ignored.
          overseasSDK.getInstance().doLogin(sInstance,new overseasCallback() {
			@Override
			public void onSuccess(Bundle b) {
				Log.d("XCC","渠道登录成功" );
				final String token =b.getString("token");
				final String  uid=b.getString("uid");
				thirdPartyLogin( overseasSDK.getInstance().getChannelLoginUrl(),uid, token);
			}

			@Override
			public void onFail(Bundle b) {

			}
		});
	}

	private void googleLogin() {
		// The sign-in result returns to the Activity under RC_GET_TOKEN.
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		sInstance.startActivityForResult(signInIntent, RC_GET_TOKEN);
	}


	//处理登录结果
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		// getResult throws ApiException when sign-in failed, which is only logged. On success the
		// Google account id and ID token are sent to login_google.
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			if (account != null) {
				//获取用户的基本信息
				Log.i("XCC", "用户名是:" + account.getDisplayName() + "");
				Log.i("XCC", "用户email是:" + account.getEmail() + "");
				Log.i("XCC", "用户头像是:" + account.getPhotoUrl() + "");
				//获取用户的账号id
				Log.i("XCC", "用户Id是:" + account.getId() + "");

				 thirdPartyLogin("https://sdk-server.example/api/user/login_google",account.getId(),account.getIdToken());
			}
		} catch (ApiException e) {

			Log.w("XCC", "handleSignInResult:error", e);
		}
	}

	/**
	 * Routes a forwarded activity result by request code to Google, LINE or the Facebook callback
	 * manager.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == RC_GET_TOKEN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			GarmeVikActivityPre.this.handleSignInResult(task);
		}else if(requestCode == LINE_REQUEST_CODE){
			LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

			// SUCCESS posts the LINE user id and access token to login_line. Cancel and other
			// errors are only logged.
			switch (result.getResponseCode()) {

				case SUCCESS:
					// Login successful
					String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
					String userId = result.getLineProfile().getUserId();
					Log.e("XCC", "userId =" + userId);
					thirdPartyLogin("https://sdk-server.example/api/user/login_line", userId, accessToken);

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
		}else{
			manager.onActivityResult(requestCode,resultCode,data);
		}
	}


	@Override
	public void dismiss() {
		// The static Activity reference is cleared before the dialog itself is dismissed.
		sInstance = null;
		super.dismiss();
	}


}
