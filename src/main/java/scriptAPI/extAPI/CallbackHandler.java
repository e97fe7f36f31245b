package scriptAPI.extAPI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The order builder's handler: the wallet's answer closes the builder's progress box and goes on
 * to the wallet result handler.
 */
class CallbackHandler extends Handler {
	final AlipayOrderBuilder builder;

	CallbackHandler(AlipayOrderBuilder builder) {
		super(Looper.getMainLooper());
		this.builder = builder;
	}

	@Override
	public void handleMessage(Message msg) {
		// The builder's box closes before the result is handled.
		builder.dismissProgress();
		// A copy is sent, since msg is recycled once handleMessage returns.
		AlipayHelper.resultHandler.dispatchMessage(Message.obtain(msg));
	}
}
