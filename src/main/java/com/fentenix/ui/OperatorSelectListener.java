package com.fentenix.ui;

import android.content.DialogInterface;

/**
 * Picks a card type: for mobile cards the face values are those of the new operator, starting
 * from the first; for game cards the type's lengths apply.
 */
final class OperatorSelectListener implements DialogInterface.OnClickListener {
	final PayConfirmPage page;

	OperatorSelectListener(PayConfirmPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.cardTypeIndex = which;
		page.keyTypeView.setText(page.cardTypeLabels.get(which));
		// payMode 2 is the mobile-card branch.
		if (page.payMode == 2) {
			page.faceValues = page.getAvailableFaceValues(page.cardTypes.get(which));
			// Reset to 0 because the old index may not exist in the new list; get(0) throws if
			// that list is empty.
			page.faceValueIndex = 0;
			page.showBalance(page.faceValues.get(0));
		} else {
			page.applyCardTypeLimits(page.cardTypes.get(which));
			// The limits are applied first, so the submit state is computed against the new card
			// type.
			PayConfirmPage.updateSubmitState(page);
		}
		dialog.dismiss();
	}
}
