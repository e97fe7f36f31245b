/*
 * Confirming the exit prompt cancels the payment through the controller's cancelPay; the dialog is
 * not dismissed here.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final PayController controller;

	ExitConfirmListener(PayController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		controller.cancelPay();
	}
}
