/*
 * Shared set-up for the pay UI tests. Before each test it resets the static and singleton state
 * that PayActivity reads: app ids and price, sign-in, balance, pricing, pre-read status, plugin
 * type and statistics. It also routes every result into a list and seeds the pay lists preferences
 * file. The helpers build a one-type pricing, start the activity with the main looper drained, and
 * reach its current page or views by resource name.
 */
package com.fentenix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fentenix.openid.IpayAccountApi;
import com.fentenix.pay.mobile.iapppaysecservice.PayRequestManager;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PluginPayState;
import com.fentenix.pay.mobile.iapppaysecservice.predata.PreDataConstants;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StatisticsUtil;
import com.fentenix.pay.mobile.protocol.bean.PayParams;
import com.fentenix.pay.mobile.protocol.bean.PricingInfo;
import com.fentenix.plat.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Resets the pay SDK stand-ins' state and starts PayActivity with a price of 10 yuan. */
abstract class PayTestBase {
	/**
	 * One "code sign info" string per result callback, in order, held by each test instance.
	 */
	final List<String> results = new ArrayList<String>();

	@Before
	public void resetPayState() {
		MyApplication app = MyApplication.getInstance();
		app.AppId = "app";
		app.WaresId = "w1";
		app.exOrderNo = "o9";
		app.price = 1000;
		app.isSupportWallet = false;
		IpayAccountApi.getInstance().signedIn = false;
		IpayAccountApi.getInstance().mBalance = 0;
		PayRequestManager.getInstance().pricing = null;
		PreDataConstants.preGettingDataStatus = PreDataConstants.Status.OFF;
		PluginPayState.type = null;
		StatisticsUtil.reset();
		// The callback is replaced before every test, so results from one test never land in
		// another's list.
		PayActivity.resultCallback = (code, sign, info) -> results.add(code + " " + sign + " " + info);
		// Seeds the pay lists preferences with two card entries and two amount lists as
		// '#'-separated strings, written with commit() so they are stored before the activity
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("pay_sdk_lists", Context.MODE_PRIVATE).edit().putString("dianka_num", "2").putString("dianka_0", "JUNNET#骏网卡")
				.putString("dianka_1", "SNDACARD#盛大卡").putString("shenzhoufu_pay_szx", "500#1000#3000")
				.putString("shenzhoufu_pay_unicom", "2000#5000").commit();
	}

	/**
	 * The price equals app.price, and exactly one pay type is offered.
	 */
	static PricingInfo pricing(int feeType, PayParams payType) {
		PricingInfo info = new PricingInfo();
		info.feeType = feeType;
		info.price = 1000;
		info.payTypes.add(payType);
		return info;
	}

	/**
	 * setup() runs the lifecycle, and idle() then runs the work it posted, so dialogs, toasts and
	 * results are in place when the helper returns.
	 */
	static PayActivity start() {
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Signed in and priced: the activity shows the card form for this pay type. */
	static PayActivity open(PayParams payType) {
		IpayAccountApi.getInstance().signedIn = true;
		PayRequestManager.getInstance().pricing = pricing(0, payType);
		return start();
	}

	/**
	 * Throws ClassCastException when the current view is not the confirm page.
	 */
	static PayConfirmPage page(PayActivity activity) {
		return (PayConfirmPage) activity.controller.pageManager.getCurrentView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity activity, String id) {
		return (T) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}
}
