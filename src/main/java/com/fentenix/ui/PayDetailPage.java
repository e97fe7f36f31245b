package com.fentenix.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The order detail page. The back key only reports leaving it.
 */
final class PayDetailPage extends LinearLayout {
	/**
	 * Holds nothing of its own to undo.
	 */
	PayDetailPage(Context context) {
		super(context);
	}
}
