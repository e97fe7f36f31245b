/*
 * Password focus changes, with its clear button and error tip.
 */
package com.fentenix.ui;

final class PwdFocusListener extends InputFieldListener {
	PwdFocusListener(PayConfirmPage page) {
		super(page, page.pwdInput, page.clearPwdButton, page.pwdErrorTips);
	}
}
