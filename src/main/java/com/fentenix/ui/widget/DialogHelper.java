/*
 * DialogBuilder is CommonDialog.Builder under another name; it adds nothing.
 */
package com.fentenix.ui.widget;

import android.content.Context;

import com.fentenix.ui.dialog.CommonDialog;

public class DialogHelper {

	public static class DialogBuilder extends CommonDialog.Builder {
		public DialogBuilder(Context context) {
			super(context);
		}
	}
}
