package com.fentenix.ui;

import android.content.DialogInterface;

import com.fentenix.ui.dialog.CommonDialog;

/**
 * The notice says no payment is needed: the order ends as paid.
 */
final class NoticeDialogListener implements DialogInterface.OnClickListener {
	final PayController controller;

	/**
	 * The builder is only taken, never kept.
	 */
	NoticeDialogListener(PayController controller, CommonDialog.Builder dialog) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 1001 is the same result RegisterCallback ends with.
		controller.finishPay(1001);
	}
}
