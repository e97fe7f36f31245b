/*
 * Robolectric tests of PayActivity's start-up checks, dialogs and plugin results, built on
 * PayTestBase's reset state and helpers. Each entry in results is the code, sign and info that the
 * activity hands to resultCallback. The info "app&w1&o9" comes from the base's AppId, WaresId and
 * exOrderNo, and the sign is empty, which leaves two spaces. The assertions show 1002 when a start
 * or a payment fails, 1001 for a completed payment and 1004 for a confirmed exit.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.fentenix.openid.IpayAccountApi;
import com.fentenix.pay.mobile.iapppaysecservice.PayRequestManager;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PluginPayState;
import com.fentenix.pay.mobile.iapppaysecservice.predata.PreDataConstants;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StatisticsUtil;
import com.fentenix.pay.mobile.protocol.bean.PayParams;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayControllerTest extends PayTestBase {

	@Test
	public void offlineStartFailsWithNetworkMessage() {
		// A null active network makes the device look offline to the activity.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		PayActivity activity = start();
		assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
		assertEquals(Arrays.asList("1002  app&w1&o9"), results);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signInAndPricingChooseThePath() {
		// Not signed in and then unpriced: each start ends at once with one 1002 result.
		start(); // not signed in
		IpayAccountApi.getInstance().signedIn = true;
		start(); // no pricing answer
		assertEquals(Arrays.asList("1002  app&w1&o9", "1002  app&w1&o9"), results);

		PayActivity paying = open(new PayParams(8));
		assertTrue(page(paying).isShown());
		// payType is taken from the PayParams placed in the pricing.
		assertEquals(8, paying.controller.payType);

		// feeType 6 with remainTimes 3 makes the start show a notice ending with the remaining
		// count instead of the page. Confirming it reports 1001 only after the main looper idles,
		// because the result is posted.
		PayRequestManager.getInstance().pricing = pricing(6, new PayParams(8));
		PayRequestManager.getInstance().pricing.remainTimes = 3;
		start();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().endsWith("您还可以使用3次。"));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1001  app&w1&o9", results.get(2));
	}

	@Test
	public void preReadIsPolledEverySecondThenPricedOrGivenUp() {
		IpayAccountApi.getInstance().signedIn = true;
		PayRequestManager.getInstance().pricing = pricing(0, new PayParams(8));
		PreDataConstants.preGettingDataStatus = PreDataConstants.Status.GETTING;
		PayActivity priced = start();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// While the pre-read is GETTING, a progress dialog shows and the status is polled. Three
		// seconds pass with no change. Once the status is switched to SUCCESS, one more second
		// brings the confirm page, and the status is set back to OFF.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		PreDataConstants.preGettingDataStatus = PreDataConstants.Status.SUCCESS;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(page(priced).isShown());
		assertEquals(PreDataConstants.Status.OFF, PreDataConstants.preGettingDataStatus);

		// Not signed in while the pre-read stays GETTING: nothing is reported after 61 seconds,
		// and the single 1002 result arrives within the next second.
		IpayAccountApi.getInstance().signedIn = false;
		PreDataConstants.preGettingDataStatus = PreDataConstants.Status.GETTING;
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("1002  app&w1&o9"), results);
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		PayActivity activity = open(new PayParams(8));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key logs statistics event "22712" and asks before leaving; the negative button
		// closes the dialog without a result.
		assertTrue(StatisticsUtil.events.contains("22712"));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出支付吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertTrue(results.isEmpty());

		// The left title button raises the same question, and its positive button ends the payment
		// with 1004.
		view(activity, "iv_leftbutton_aipay").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("1004  app&w1&o9"), results);
	}

	@Test
	public void pluginResultsBecomePayCodes() {
		PayActivity activity = open(new PayParams(8));
		PluginPayState.type = "8";
		PluginPayState.isRecharge = false;
		// A FAIL answer and a null intent each report 1002. A "pending" answer only shows the
		// toast and adds no code, and "success" reports 1001.
		activity.controller.handleActivityResult(10, new Intent().putExtra("pay_result", "FAIL"));
		activity.controller.handleActivityResult(10, null);
		activity.controller.handleActivityResult(10, new Intent().putExtra("pay_result", "pending"));
		assertEquals("支付未完成，请重试或选择其它支付方式", ShadowToast.getTextOfLatestToast());
		activity.controller.handleActivityResult(10, new Intent().putExtra("pay_result", "success"));
		assertEquals(Arrays.asList("1002  app&w1&o9", "1002  app&w1&o9", "1001  app&w1&o9"), results);

		// a paid order with a balance left goes through registration, which the stand-in cancels
		IpayAccountApi.getInstance().mBalance = 500;
		activity.controller.handleActivityResult(10, new Intent().putExtra("pay_result", "success"));
		assertEquals(3, results.size());
		idle();
		assertEquals("1001  app&w1&o9", results.get(3));

		// As a recharge, success shows a toast and adds no pay code. An empty plugin type also
		// leaves a "fail" answer unreported, so the count stays at 4.
		PluginPayState.isRecharge = true;
		activity.controller.handleActivityResult(10, new Intent().putExtra("pay_result", "success"));
		assertEquals("充值成功!", ShadowToast.getTextOfLatestToast());
		PluginPayState.type = "";
		activity.controller.handleActivityResult(10, new Intent().putExtra("pay_result", "fail"));
		assertEquals(4, results.size());
	}
}
