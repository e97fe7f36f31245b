package com.fentenix.openid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.openid.http.OpenIdManager;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the account SDK (no account server here). Sign-in answers "not signed in" unless a
 * test sets {@link #signedIn}; registration answers "cancelled". Answers come later on the main
 * looper, as the server's reply would.
 */
public class IpayAccountApi {
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int CANCEL = 2;

	/** The answer to the account SDK's calls. */
	public interface AccountListener {
		void onResult(int code);
	}

	private static final IpayAccountApi instance = new IpayAccountApi();
	public int mBalance;
	public boolean mIsActive;
	/** Set by a test to play a signed-in account. */
	public boolean signedIn;

	public static IpayAccountApi getInstance() {
		return instance;
	}

	public void Login4PayHub(Activity activity, final AccountListener listener) {
		final int code;
		if (signedIn) {
			OpenIdManager.getInstance().setTOKEN_ID(new BigInteger(64, new SecureRandom()).toString(16));
			OpenIdManager.getInstance().setRANDOM_KEY(new BigInteger(64, new SecureRandom()).toString(16));
			code = SUCCESS;
		} else {
			code = FAIL;
		}
		answer(listener, code);
	}

	public void RegisterUI(Activity activity, AccountListener listener, boolean mustRegister, boolean cancelable) {
		answer(listener, CANCEL);
	}

	private static void answer(final AccountListener listener, final int code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(code);
			}
		});
	}
}
