/*
 * A modal progress-message dialog whose layout is inflated in onCreate, which Dialog runs on the
 * first show(). For that reason showDialog calls show before it sets the text on the message view.
 * Back presses are swallowed and cancelling is off, so removeDiaog is the way to close it.
 */
package garmevik.jedigames.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class GarmeVikProgressDialog extends Dialog {

	protected Context mContext;
	protected TextView progress_msg;

	public GarmeVikProgressDialog(Context context, AttributeSet attrs) {
		super(context, GarmeVikResourcesManager.getStyleId(context, "mango_sdk_dialog"));
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = android.view.View.inflate(mContext, GarmeVikRESFinder.getId(mContext, "layout", "garmevik_sdk_progress_dialog"), null);
		setCancelable(false);
		setContentView(v);
		progress_msg = (TextView) findViewById(GarmeVikRESFinder.getId(mContext, "id", "mango_sdk_progress_msg"));
	}

	@Override
	public void onBackPressed() {
		/**
		 * 空方法
		 * 屏蔽返回键
		 */
	}


	public void showDialog(String msg){
		try {
			Log.d("missc", "name =" + mContext.getClass().getSimpleName());
			show();
			progress_msg.setText(msg);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void removeDiaog(){
		// cancel() runs any OnCancelListener and then dismisses.
		cancel();
	}
}
