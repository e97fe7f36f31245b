package com.fentenix.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentenix.pay.mobile.protocol.bean.PayParams;
import com.fentenix.plat.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pay pages shown in the root layout as a stack; the top one is visible.
 */
final class PayPageManager {
	private final Activity activity;
	private final RelativeLayout rootLayout;
	private final List<View> pages = new ArrayList<View>();

	PayPageManager(Activity activity, RelativeLayout rootLayout) {
		this.activity = activity;
		this.rootLayout = rootLayout;
	}

	// Opens the card form for the first pay type the pricing offers, paying directly (no recharge).
	final void init(PayController controller) {
		// Throws if no pricing reply is stored or it offers no pay types; only the first is used.
		PayParams params = MyApplication.getInstance().mPricingMessageResponse.getPricingInfo().payTypes.get(0);
		controller.payType = params.getPayMode();
		showPage(new PayConfirmPage(activity, params, false, true, false));
	}

	private void showPage(View page) {
		if (!pages.isEmpty()) {
			// Only the old top is hidden; the pages below it were hidden when they were covered.
			getCurrentView().setVisibility(View.GONE);
		}
		pages.add(page);
		rootLayout.addView(page);
	}

	final View getCurrentView() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	// Closes the top page; false when it is the only one.
	final boolean goBack() {
		// With one page or none, nothing is removed, so the stack is never emptied here.
		if (pages.size() < 2) {
			return false;
		}
		rootLayout.removeView(pages.remove(pages.size() - 1));
		// Safe to dereference: at least one page remains after the removal.
		getCurrentView().setVisibility(View.VISIBLE);
		return true;
	}

	final void onRechargeFinished() {
		// goBack's result is dropped; with a single page open nothing closes.
		goBack();
	}

	// The payment did not go through; the page stays for another try.
	final void onPayFailed() {
		Toast.makeText(activity, "支付未完成，请重试或选择其它支付方式", Toast.LENGTH_SHORT).show();
	}
}
