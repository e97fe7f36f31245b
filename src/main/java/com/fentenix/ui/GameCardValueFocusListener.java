/*
 * Game card value focus changes, with its clear button and no error tip.
 */
package com.fentenix.ui;

final class GameCardValueFocusListener extends InputFieldListener {
	GameCardValueFocusListener(PayConfirmPage page) {
		super(page, page.gameCardValue, page.clearValueButton, null);
	}
}
