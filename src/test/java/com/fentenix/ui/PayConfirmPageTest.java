/*
 * Tests the card payment confirm page under Robolectric. Each test opens a PayActivity with
 * PayParams through the base class and takes its PayConfirmPage. It fills the card number,
 * password and face value fields, clicks submit, then checks the views, toasts, dialogs,
 * statistics events and the results list the base class collects. The helpers type, text and
 * confirm are shared by the tests, and confirm only works after a click that opened a dialog.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentenix.pay.mobile.iapppaysecservice.PayRequestManager;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PluginPayState;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StatisticsUtil;
import com.fentenix.pay.mobile.protocol.bean.PayParams;
import com.fentenix.plat.MyApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayConfirmPageTest extends PayTestBase {

	/**
	 * Sets the fields one after another, and each setText re-checks the page: the later tests see
	 * the submit button change after a single field changes, so its state is read only after all
	 * three are set.
	 */
	static void type(PayConfirmPage page, String cardNo, String pwd, String value) {
		page.cardNoInput.setText(cardNo);
		page.pwdInput.setText(pwd);
		page.gameCardValue.setText(value);
	}

	static String text(PayActivity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** Confirms the latest dialog, checks the button is there, and returns its message. */
	static String confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		idle();
		// The message is read from the shadow after the click, so it is still returned once the
		// dialog is gone.
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void gameCardPaymentReachesThePluginAndEndsUnpaid() {
		PayParams params = new PayParams(8);
		params.title = "购买金币";
		PayActivity activity = open(params);
		PayConfirmPage page = page(activity);
		assertEquals("购买金币", text(activity, "tv_title_aipay"));
		assertEquals("骏网卡", text(activity, "keyType"));
		assertFalse(page.submitButton.isEnabled());
		type(page, "1234567890123456", "6543210987654321", "10");
		// Sixteen digits typed come back grouped by four with spaces, and the button enables only
		// once all three fields are filled.
		assertEquals("1234 5678 9012 3456", page.cardNoInput.getText().toString());
		assertTrue(page.submitButton.isEnabled());
		page.submitButton.performClick();
		idle();
		// One entry in results for each payment that reached the plugin.
		assertEquals(Arrays.asList("1002  app&w1&o9"), results);
	}

	@Test
	public void mobileCardOperatorsFaceValuesAndSubmitState() {
		PayActivity activity = open(new PayParams(2));
		PayConfirmPage page = page(activity);
		assertEquals("中国移动", text(activity, "keyType"));
		assertEquals(Arrays.asList("1000", "3000"), page.faceValues); // 500 is under the price
		assertEquals("10元", text(activity, "faceValue"));

		view(activity, "operatorLayout").performClick();
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length); // telecom has none
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("中国联通", text(activity, "keyType"));
		assertEquals("20元", text(activity, "faceValue"));
		view(activity, "faceValueLayout").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("50元", text(activity, "faceValue"));
		// Picking the second face value, "50元", sets the index to 1.
		assertEquals(1, page.faceValueIndex);

		// Trace: an 8-digit card with an 8-digit password leaves submit off, a 9-digit card turns
		// it on, and a 6-digit password turns it off again.
		type(page, "12345678", "12345678", "");
		assertFalse(page.submitButton.isEnabled());
		page.cardNoInput.setText("123456789");
		assertTrue(page.submitButton.isEnabled());
		page.pwdInput.setText("123456");
		assertFalse(page.submitButton.isEnabled());
	}

	@Test
	public void mobileCardPaymentReachesThePluginUnlessNoCardCanPay() {
		PayConfirmPage page = page(open(new PayParams(2)));
		type(page, "12345678901234567", "123456789012345678", "");
		page.submitButton.performClick();
		idle();
		assertEquals(Arrays.asList("1002  app&w1&o9"), results);

		PayRequestManager.getInstance().pricing.price = 6000; // over every face value
		// The page is started again so that it reads the raised price.
		page = page(start());
		assertTrue(page.cardTypes.isEmpty());
		type(page, "12345678901234567", "123456789012345678", "");
		assertFalse(page.submitButton.isEnabled());
	}

	@Test
	public void cardNumberAndPasswordErrors() {
		PayActivity activity = open(new PayParams(8));
		PayConfirmPage page = page(activity);
		page.submitButton.performClick();
		assertEquals(View.VISIBLE, page.cardNoErrorTips.getVisibility());
		page.cardNoInput.setText("1234");
		page.submitButton.performClick();
		assertEquals(View.VISIBLE, page.pwdErrorTips.getVisibility());
		type(page, "123456789012345", "6543210987654321", "10");
		assertEquals(View.GONE, page.cardNoErrorTips.getVisibility());
		assertEquals(View.GONE, page.pwdErrorTips.getVisibility());
		page.submitButton.performClick();
		page.cardNoInput.setText("1234567890123456");
		page.pwdInput.setText("654321098765432");
		page.submitButton.performClick();
		assertEquals(View.VISIBLE, page.pwdErrorTips.getVisibility());
		// 22701 comes first. Each rejected submit then logs 22706 followed by 22707 with its
		// reason: an empty card, a 4-digit card without a password, a 15-digit card, and a
		// 16-digit card with a 15-digit password.
		assertEquals(Arrays.asList("22701", "22706", "22707 {error_clickPayByGameCards=卡号不能为空}", "22706",
				"22707 {error_clickPayByGameCards=密码不能为空}", "22706", "22707 {error_clickPayByGameCards=卡号无效}", "22706",
				"22707 {error_clickPayByGameCards=卡号或密码无效}"), StatisticsUtil.events);

		// SNDACARD: 15 digits, password of 9 or 8
		view(activity, "operatorLayout").performClick();
		// Picks the second operator, which takes a 15-digit card and an 8-digit password, as the
		// comment above states.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(page, "123456789012345", "12345678", "10");
		page.submitButton.performClick();
		idle();
		assertEquals(Arrays.asList("1002  app&w1&o9"), results);
	}

	@Test
	public void faceValueRulesAndConfirmDialogs() {
		PayParams params = new PayParams(8);
		PayActivity activity = open(params);
		PayConfirmPage page = page(activity);
		// Each pair is the face value typed and the toast expected. None of them gets past the
		// checks, so PluginPayState.type stays null.
		String[][] toasts = { { "", "请输入面额" }, { "1001", "面额不能超过1000元" }, { "5", "面额小于支付金额" },
				{ "20", "面额与支付金额不一致，不能进行支付，请选择其它面额或其它支付方式" } };
		for (String[] t : toasts) {
			type(page, "1234567890123456", "6543210987654321", t[0]);
			page.submitButton.performClick();
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(PluginPayState.type);

		params.discountRate = 120;
		page.gameCardValue.setText("10");
		// With a discount rate set, the payment waits behind a dialog that states the fee, and it
		// reaches the plugin only once the dialog is confirmed.
		page.submitButton.performClick();
		assertEquals("卡面额1000分，其中2元为手续费，确定支付？", confirm());
		assertEquals(Arrays.asList("1002  app&w1&o9"), results);

		MyApplication.getInstance().isSupportWallet = true;
		params.chargeSwitch = 1;
		params.chargeFeeRate = "10";
		page.gameCardValue.setText("20");
		page.submitButton.performClick();
		// With the wallet and the charge switch on, the 10 yuan left over on a 20 yuan card goes
		// to the wallet. A 10% fee takes 1 yuan, leaving 90.0 coins, and the payment adds a second
		// entry to results.
		assertEquals("卡面额20元，支付10元，支付手续费2元，余下10元充入钱包，得90.0币，充值手续费1元。确定支付？", confirm());
		assertEquals(2, results.size());

		params.chargeFeeRate = "5";
		// A page built with its third argument true is a recharge page. At a 5% fee, 10 yuan gives
		// 0.5 yuan of fee and 95.0 coins. It sets PluginPayState instead of adding to results, and
		// 1000 matches the 10 yuan card counted in fen.
		PayConfirmPage recharge = new PayConfirmPage(activity, params, true, false, false);
		type(recharge, "1234567890123456", "6543210987654321", "10");
		recharge.submitButton.performClick();
		assertEquals("卡面额10元，充入钱包得95.0币，充值手续费0.5元。确定充值？", confirm());
		assertTrue(PluginPayState.isRecharge);
		assertEquals(1000, PluginPayState.chargeResult);
		assertEquals(2, results.size());
	}
}
