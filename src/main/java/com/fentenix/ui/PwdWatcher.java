/*
 * Password edits hide its error tip and refresh its clear button.
 */
package com.fentenix.ui;

final class PwdWatcher extends InputFieldListener {
	PwdWatcher(PayConfirmPage page) {
		super(page, page.pwdInput, page.clearPwdButton, page.pwdErrorTips);
	}
}
