/*
 * Rechecks whether submit is enabled after each edit of the game card value; unlike
 * GameCardValueWatcher it leaves the clear button alone.
 */
package com.fentenix.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class GameCardValueEnableWatcher implements TextWatcher {
	final PayConfirmPage page;

	GameCardValueEnableWatcher(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		PayConfirmPage.updateSubmitState(page);
	}
}
