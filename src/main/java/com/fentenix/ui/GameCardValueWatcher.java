/*
 * Game card value edits refresh its clear button; it has no error tip.
 */
package com.fentenix.ui;

final class GameCardValueWatcher extends InputFieldListener {
	GameCardValueWatcher(PayConfirmPage page) {
		super(page, page.gameCardValue, page.clearValueButton, null);
	}
}
