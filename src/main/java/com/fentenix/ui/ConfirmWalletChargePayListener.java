/*
 * Pays exactly as ConfirmDiscountPayListener does, for the wallet charge confirmation; it adds no
 * behaviour.
 */
package com.fentenix.ui;

final class ConfirmWalletChargePayListener extends ConfirmDiscountPayListener {
	ConfirmWalletChargePayListener(PayConfirmPage page, String cardTypeCode, int faceValue, String cardNo, String pwd) {
		super(page, cardTypeCode, faceValue, cardNo, pwd);
	}
}
