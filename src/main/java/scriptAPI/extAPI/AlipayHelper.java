package scriptAPI.extAPI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import main.MainMIDlet;

/**
 * The wallet payment's shared state: the log tag, the activity its dialogs show over, its
 * progress box, and the handler its pay result reaches (AlipayResultHandler).
 */
public class AlipayHelper {
	public static String logTag = "AlipayHelper";
	/**
	 * Read once, when the class loads, so MainMIDlet.instance must be set before this class is
	 * first used.
	 */
	public static Context context = MainMIDlet.instance;
	/** The progress box shown while the wallet pays; null when none. */
	static ProgressDialog progress;
	/**
	 * Pay results are handled on the main thread.
	 */
	static final Handler resultHandler = new AlipayResultHandler(Looper.getMainLooper());

	/**
	 * With no box open this does nothing, so repeated calls are harmless.
	 */
	public static void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
