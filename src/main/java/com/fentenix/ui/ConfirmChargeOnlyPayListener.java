/*
 * Pays exactly as ConfirmDiscountPayListener does, for the charge-only confirmation; it adds no
 * behaviour.
 */
package com.fentenix.ui;

final class ConfirmChargeOnlyPayListener extends ConfirmDiscountPayListener {
	ConfirmChargeOnlyPayListener(PayConfirmPage page, String cardTypeCode, int faceValue, String cardNo, String pwd) {
		super(page, cardTypeCode, faceValue, cardNo, pwd);
	}
}
