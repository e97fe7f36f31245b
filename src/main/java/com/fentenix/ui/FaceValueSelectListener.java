/*
 * Records the picked face value's index on the page, shows the balance for that value and closes
 * the list dialog.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

final class FaceValueSelectListener implements DialogInterface.OnClickListener {
	final PayConfirmPage page;

	FaceValueSelectListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.faceValueIndex = which;
		page.showBalance(page.faceValues.get(which));
		dialog.dismiss();
	}
}
