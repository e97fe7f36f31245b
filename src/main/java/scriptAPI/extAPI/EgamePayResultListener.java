/*
 * Reacts to the three payment outcomes by showing a message on the shared dialog builder and
 * sending an analytics event. The failure case also sends the error code as an event parameter.
 */
package scriptAPI.extAPI;

import android.app.AlertDialog;

import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import java.util.HashMap;
import java.util.Map;

final class EgamePayResultListener implements EgamePayListener {
	final AlertDialog.Builder builder;

	EgamePayResultListener(AlertDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void payCancel(Map persistData) {
		builder.setMessage("支付已取消");
		builder.show();
		EgameAgent.onEvent(EgamePayHelper.activity, "payment cancelled");
	}

	@Override
	public void payFailed(Map persistData, int errorInt) {
		builder.setMessage("元支付失败");
		builder.show();
		HashMap<String, String> eventData = new HashMap<String, String>();
		// errorInt + "" turns the code into a string because the event map holds only strings.
		eventData.put("errorInt", errorInt + "");
		EgameAgent.onEvent(EgamePayHelper.activity, "errorInt", eventData);
	}

	@Override
	public void paySuccess(Map persistData) {
		builder.setMessage("支付成功");
		builder.show();
		EgameAgent.onEvent(EgamePayHelper.activity, "payment success");
	}
}
