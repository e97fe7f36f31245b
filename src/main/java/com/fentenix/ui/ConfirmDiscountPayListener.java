/*
 * Keeps the card type, face value, card number and password given when the confirm dialog was
 * built, and on click hands them to the page's startPay.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

// The user accepts the amounts the dialog showed: pay with the card.
class ConfirmDiscountPayListener implements DialogInterface.OnClickListener {
	final PayConfirmPage page;
	final String cardTypeCode;
	final int faceValue;
	final String cardNo;
	final String pwd;

	ConfirmDiscountPayListener(PayConfirmPage page, String cardTypeCode, int faceValue, String cardNo, String pwd) {
		this.page = page;
		this.cardTypeCode = cardTypeCode;
		this.faceValue = faceValue;
		this.cardNo = cardNo;
		this.pwd = pwd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The stored values are used, not the fields' current text, so edits after the dialog
		// opened do not change what is paid.
		page.startPay(cardTypeCode, faceValue, cardNo, pwd);
	}
}
