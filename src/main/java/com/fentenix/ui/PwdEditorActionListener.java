package com.fentenix.ui;

import android.view.KeyEvent;
import android.widget.TextView;

// The keyboard's action on the password submits, when submitting is enabled.
final class PwdEditorActionListener implements TextView.OnEditorActionListener {
	final PayConfirmPage page;

	PwdEditorActionListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// performClick keeps the button's own listener as the single submit path; true is returned
		// even when disabled.
		if (page.submitButton.isEnabled()) {
			page.submitButton.performClick();
		}
		return true;
	}
}
