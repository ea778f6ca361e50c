/*
 * Non-cancellable dialog that shows an account and password pair with a confirm button whose click
 * listener is supplied by the caller. The constructor only stores these values and resolves the
 * theme. Views are looked up and filled in onCreate, which runs when the dialog is first shown.
 */
package garmevik.jedigames.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class GarmeVikTipsDialog extends Dialog {
    protected  Context mContext = null;
    private android.widget.Button btnConfirm;
    private AutoScaleTextView tvAccount;
    private AutoScaleTextView tvPassword;
    View.OnClickListener listener;
    String account;
    String password;
    public GarmeVikTipsDialog(Context context, AttributeSet attrs, View.OnClickListener l,String account, String password) {
        super(context , GarmeVikResourcesManager.getStyleId(context, "mango_sdk_dialog"));

        this.mContext = context;
        this.listener = l;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout" , "foreign_dialog_tips"));
        setCancelable(false);
        tvAccount = (AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(mContext, "id" , "tv_account_value"));
        tvPassword = (AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(mContext, "id" , "tv_password_value"));
        btnConfirm = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "hc_confirm"));
        btnConfirm.setOnClickListener(listener);
        tvAccount.setText(account);
        tvPassword.setText(password);
    }

    public void showDialog(String message) {
        // show() is posted to the UI thread of the platform's shared activity, so this may be
        // called from any thread.
        GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public  void removeDiaog() {
        cancel();
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
