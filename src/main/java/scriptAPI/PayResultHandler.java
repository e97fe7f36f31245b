package scriptAPI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import scriptAPI.extAPI.ScriptState;

import valneRen.game.MessageBox;
import valneRen.game.channel.ChannelOrderHandler;
import valneRen.game.channel.ChargeSession;
import valneRen.game.channel.Rx360;
import valneRen.game.channel.Rxbaoruan;

/**
 * Runs on the main looper and clears loading before passing the result on.
 * msg.obj must not be null; unknown codes are ignored and leave the loading box as it is.
 */
final class PayResultHandler extends Handler{
	/** The results reach the main thread, whichever thread first loads HttpUtil. */
	PayResultHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case HttpUtil.MSG_ORDER_RESULT:
        	MessageBox.setLoading(false);
			ChannelOrderHandler.handleResult(msg.obj.toString());
			break;
		case HttpUtil.MSG_SCRIPT_STATE:
			MessageBox.setLoading(false);
			ScriptState.setName(msg.obj.toString());
			break;
		case HttpUtil.MSG_BAORUAN_RUBY:
        	MessageBox.setLoading(false);
			Rxbaoruan.reqRubyResult(msg.obj.toString());
			break;
		case HttpUtil.MSG_360_CHARGE:
			//360
			MessageBox.setLoading(false);
			Rx360.reqChargeResult(msg.obj.toString());
			break;
		case HttpUtil.MSG_CHARGE_URL:
			MessageBox.setLoading(false);
			ChargeSession.handleChargeUrl(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
