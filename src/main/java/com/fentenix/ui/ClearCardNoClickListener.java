/*
 * Clicking the clear button empties the card number field, which its text watchers see as an edit.
 */
package com.fentenix.ui;

import android.view.View;

final class ClearCardNoClickListener implements View.OnClickListener {
	final PayConfirmPage page;

	ClearCardNoClickListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.cardNoInput.setText("");
	}
}
