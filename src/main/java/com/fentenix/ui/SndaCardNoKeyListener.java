/*
 * Widens the accepted characters to ASCII letters, digits and space, and asks for a text keyboard
 * instead of a numeric one.
 */
package com.fentenix.ui;

import android.text.InputType;

// SNDACARD card numbers take letters as well as digits.
final class SndaCardNoKeyListener extends CardNoDigitsKeyListener {
	static final char[] CHARS = "0123456789 abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	SndaCardNoKeyListener(PayConfirmPage page) {
		super(page);
	}

	@Override
	protected char[] getAcceptedChars() {
		return CHARS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
