/*
 * Card number edits hide its error tip and refresh its clear button.
 */
package com.fentenix.ui;

final class CardNoWatcher extends InputFieldListener {
	CardNoWatcher(PayConfirmPage page) {
		super(page, page.cardNoInput, page.clearCardNoButton, page.cardNoErrorTips);
	}
}
