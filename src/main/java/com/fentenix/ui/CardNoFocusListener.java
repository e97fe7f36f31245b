/*
 * Focus changes on the card number, with its clear button and error tip.
 */
package com.fentenix.ui;

final class CardNoFocusListener extends InputFieldListener {
	CardNoFocusListener(PayConfirmPage page) {
		super(page, page.cardNoInput, page.clearCardNoButton, page.cardNoErrorTips);
	}
}
