/*
 * The password accepts the card number's characters: digits and space, numeric input.
 */
package com.fentenix.ui;

final class PwdKeyListener extends CardNoDigitsKeyListener {
	PwdKeyListener(PayConfirmPage page) {
		super(page);
	}
}
