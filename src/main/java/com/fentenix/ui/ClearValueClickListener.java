/*
 * Clicking the clear button empties the game card value field, which its text watchers see as an
 * edit.
 */
package com.fentenix.ui;

import android.view.View;

final class ClearValueClickListener implements View.OnClickListener {
	final PayConfirmPage page;

	ClearValueClickListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.gameCardValue.setText("");
	}
}
