package shop;

import android.content.Context;

import com.zenbevio.pay.sdk.AbstractPayment;
import com.zenbevio.pay.sdk.PaymentHandler;
import com.zenbevio.pay.sdk.model.PayOrder;

import org.json.JSONObject;

/** A caller of the wallet SDK outside its package, written as the README's wallet section shows. */
public class ShopPayment extends AbstractPayment {

	/**
	 * The constructor is package-private, so callers go through start.
	 */
	ShopPayment(Context context, PayOrder order, String token, CallBack callBack) {
		super(context, order, token, callBack);
	}

	/** Init (6001) gives the token; get() waits for the reply, so call this off the UI thread. */
	public static PaymentHandler start(Context context, PayOrder order, CallBack callBack) throws Exception {
		// The init reply is cast to a JSONObject.
		JSONObject init = (JSONObject) AbstractPayment.init(context, order).get();
		// Only the handler is returned. The ShopPayment itself is not kept.
		return new ShopPayment(context, order, init.optString("token"), callBack).getPaymentHandler();
	}
}
