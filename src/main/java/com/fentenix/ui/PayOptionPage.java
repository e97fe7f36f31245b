package com.fentenix.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The pay-type list page. It holds no state of its own to undo on the back key; the page manager
 * closes it.
 */
final class PayOptionPage extends LinearLayout {
	PayOptionPage(Context context) {
		super(context);
	}

	/**
	 * Empty: there is nothing to undo before the manager removes the page.
	 */
	final void onBack() {
	}
}
