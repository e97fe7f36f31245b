package com.fentenix.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

// Card numbers take digits, and the spaces the formatter groups them with (a key listener also filters set text).
class CardNoDigitsKeyListener extends NumberKeyListener {
	/**
	 * The space is accepted so the grouping spaces the formatter inserts survive the filter.
	 */
	static final char[] DIGITS = "0123456789 ".toCharArray();
	final PayConfirmPage page;

	CardNoDigitsKeyListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}
