package com.fentenix.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches one input of the card form: its clear button shows while it has focus and text, its
 * error tip hides once it is edited, and the submit button follows the lengths.
 */
class InputFieldListener implements TextWatcher, View.OnFocusChangeListener {
	final PayConfirmPage page;
	final EditText input;
	final Button clearButton;
	/**
	 * May be null; the field then has no tip to hide.
	 */
	final TextView errorTips;

	InputFieldListener(PayConfirmPage page, EditText input, Button clearButton, TextView errorTips) {
		this.page = page;
		this.input = input;
		this.clearButton = clearButton;
		this.errorTips = errorTips;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (errorTips != null) {
			errorTips.setVisibility(View.GONE);
		}
		// Text changes reuse the focus logic, so the clear button appears and vanishes while
		// typing or clearing.
		onFocusChange(input, input.hasFocus());
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// INVISIBLE keeps the button's space, so the field's layout does not shift as it toggles.
		clearButton.setVisibility(hasFocus && input.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		PayConfirmPage.updateSubmitState(page);
	}
}
