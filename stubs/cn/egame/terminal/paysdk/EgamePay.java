package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the carrier pay SDK (no billing service here): it keeps the activity it was set up
 * with and answers every payment later, on the main looper, with payFailed: nothing is ever paid.
 */
public class EgamePay {
	/** The error code of the stand-in's answer: the billing service cannot be reached. */
	public static final int ERROR_UNAVAILABLE = -1;
	static Activity activity;

	public static void init(Activity activity) {
		EgamePay.activity = activity;
	}

	public static void pay(Activity activity, final Map params, final EgamePayListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.payFailed(params, ERROR_UNAVAILABLE);
			}
		});
	}
}
