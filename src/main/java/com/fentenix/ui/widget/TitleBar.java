package com.fentenix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceUtil;

/**
 * The pay pages' title bar: a title text and a back button inside the given view.
 */
public class TitleBar {
	private final TextView titleView;
	private final View backButton;

	public TitleBar(Context context, View view) {
		// An id that is not in the view leaves the field null, and the setter that uses it then
		// throws.
		this.titleView = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_title_aipay"));
		this.backButton = view.findViewById(ResourceUtil.getId(context, "iv_leftbutton_aipay"));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setBackListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
}
