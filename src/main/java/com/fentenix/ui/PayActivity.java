/*
 * Android activity that creates one PayController and starts it with the static result callback;
 * the back key and activity results go to that controller, other lifecycle steps only call
 * PayController's static log hooks, and destroy clears its cached data.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fentenix.mpay.ifmgr.IPayResultCallback;

/**
 * Hosts a payment: the caller sets {@link #resultCallback} and starts this activity; the
 * PayController does the rest and answers through the callback.
 */
public class PayActivity extends Activity {
	/**
	 * Static, so it must be set before the activity starts; onCreate reads it once, when the
	 * controller is started.
	 */
	public static IPayResultCallback resultCallback;
	PayController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new PayController(this);
		controller.startPay(resultCallback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key the controller does not take falls through to the Activity's default handling.
		return controller.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and data are passed on; the result code is not used here.
		controller.handleActivityResult(requestCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PayController.logConfigurationChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PayController.logStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PayController.logRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayController.logResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayController.logPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PayController.logSaveInstanceState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PayController.logStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayController.clearCachedData();
	}
}
