package scriptAPI.extAPI;

import android.content.Intent;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.plat.MyApplication;
import com.fentenix.ui.PayActivity;

import main.MainMIDlet;
import scriptAPI.core.ScreenInfo;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.GameUi;
import valneRen.game.Recharge;

/**
 * Pays a recharge order through this tree's pay pages (com.fentenix.ui.PayActivity): the order
 * number, its amount and the ware (the recharge channel's type id or a product index) go to the pay
 * SDK's shared state, the pages ask the pricing server and take the payment, and the outcome
 * comes back through the callback and is shown to the player.
 */
public class PayBridge {
	/** The last pay result: 1001 paid, 1002 failed, 1003 pending, 1004 cancelled; 0 before any. */
	public static int lastResult;

	/** Pays Recharge.order for the amount typed in the recharge form. */
	public static void start() {
		pay(Recharge.order, Recharge.chargeValue);
	}

	/** Pays an order on the recharge channel chosen in the list (none: ""). */
	public static void pay(String order, String amount) {
		// Recharge.ChargeList_Sel must be a valid index into channelId whenever channelId is set.
		pay(order, amount, Recharge.channelId == null ? "" : Recharge.channelId[Recharge.ChargeList_Sel]);
	}

	/**
	 * Starts the pay pages for an order. amount is in yuan ("" or no number: 0, the pricing
	 * server's price counts); the pages take it in fen.
	 */
	public static void pay(String order, String amount, String wares) {
		MyApplication app = MyApplication.getInstance();
		// The shared state is filled before the pay pages start, because the pages read it.
		app.AppId = ServerConfig.PACKAGE_DIWANG_SANGUO;
		app.WaresId = wares;
		app.exOrderNo = order;
		app.mAppUserID = AccountService.userId;
		app.Quantity = 1;
		// "30" yuan gives 3000 fen. "" or text with no number gives 0.
		app.price = ScreenInfo.parseInt(amount) * 100;
		// Each payment replaces the callback, so only the latest order gets results.
		PayActivity.resultCallback = new IPayResultCallback() {
			public void onPayResult(int resultCode, String signValue, String orderInfo) {
				// Stored before the message is shown.
				lastResult = resultCode;
				// Only 1001 and 1004 have their own messages. Every other code, 1003 pending
				// included, shows as failed.
				GameUi.showMessage(resultCode == 1001 ? "支付成功" : resultCode == 1004 ? "支付已取消" : "支付失败");
			}
		};
		MainMIDlet.instance.startActivity(new Intent(MainMIDlet.instance, PayActivity.class));
	}
}
