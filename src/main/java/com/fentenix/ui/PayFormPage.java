package com.fentenix.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A pay form in two steps (0 entry, 1 confirmation); the back key on step 1 returns to step 0.
 */
final class PayFormPage extends LinearLayout {
	private int step;

	PayFormPage(Context context) {
		super(context);
	}

	final int getStep() {
		return step;
	}

	final void onBack() {
		// Step 0 is the floor: back there changes nothing, and the page must be closed by its
		// caller.
		if (step > 0) {
			step--;
		}
	}
}
