/*
 * Dismisses the exit prompt without calling the controller, so the payment is left as it was.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

// Stays on the pay pages.
final class ExitCancelListener implements DialogInterface.OnClickListener {
	final PayController controller;

	ExitCancelListener(PayController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
