/*
 * Clicking the clear button empties the password field, which its text watchers see as an edit.
 */
package com.fentenix.ui;

import android.view.View;

final class ClearPwdClickListener implements View.OnClickListener {
	final PayConfirmPage page;

	ClearPwdClickListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.pwdInput.setText("");
	}
}
