package com.fentenix.ui;

import android.view.KeyEvent;
import android.widget.TextView;

// The keyboard's action on the card number moves on to the password.
final class CardNoEditorActionListener implements TextView.OnEditorActionListener {
	final PayConfirmPage page;

	CardNoEditorActionListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any action id moves to the password, and returning true consumes the action.
		page.pwdInput.requestFocus();
		return true;
	}
}
