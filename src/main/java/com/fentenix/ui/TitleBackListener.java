package com.fentenix.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

// The title bar's back button acts as the back key.
final class TitleBackListener implements View.OnClickListener {
	final PayConfirmPage page;

	TitleBackListener(PayConfirmPage page) {
		this.page = page;
	}

	/**
	 * Routed through onKeyDown, so the controller handles it exactly as a hardware back key; no
	 * key-up follows.
	 */
	@Override
	public final void onClick(View v) {
		((Activity) page.context).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
