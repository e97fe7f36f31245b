/*
 * Thin builder over AlertDialog.Builder: each setter forwards to it and returns this for chaining,
 * and show builds and displays the dialog.
 */
package com.fentenix.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * A plain Android alert dialog: title, message, an optional check box and two buttons.
 */
public class CommonDialog {

	public static class Builder {
		private final AlertDialog.Builder builder;
		/**
		 * Kept only to create the check box view.
		 */
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			this.builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		/**
		 * The check box becomes the dialog's custom view, replacing any earlier one; its checked
		 * state is not read back here.
		 */
		public Builder setCheckText(String text) {
			CheckBox box = new CheckBox(context);
			box.setText(text);
			builder.setView(box);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		public Builder setPositiveButton(String label, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(label, listener);
			return this;
		}

		/**
		 * Another name for setPositiveButton, so both set the same button and the later call wins.
		 */
		public Builder setConfirmButton(String label, DialogInterface.OnClickListener listener) {
			return setPositiveButton(label, listener);
		}

		public Builder setNegativeButton(String label, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(label, listener);
			return this;
		}

		public AlertDialog show() {
			return builder.show();
		}
	}
}
