/*
 * Holds order details parsed from a server JSON response: the switch-pay URL, the can_switch flag
 * and the trade number. Fields are read in order, so a missing key leaves that field and later
 * ones at null or 0, and the error is printed, not thrown.
 */
package garmevik.jedigames.platform;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikOrderInfo {

	private String mSwitchPayUrl;
	private int mCanSwitch;
	private String trade_no;

	public GarmeVikOrderInfo(JSONObject json) {
		try {
			mSwitchPayUrl = json.getString("switch_pay_url");
			mCanSwitch = json.getInt("can_switch");
			trade_no = json.getString("trade_no");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	String getSwitchPayUrl() {
		return mSwitchPayUrl;
	}

	String getTrade_no() {
		return trade_no;
	}

	int getCanSwitch() {
		return mCanSwitch;
	}
}
