/*
 * Runs a payment flow inside a host Activity and reports one result code to an IPayResultCallback.
 * startPay must be called first: it stores the callback and sets up the handler, the transparent
 * root layout and configStore. It then ends the flow when there is no network, requests pricing
 * when pre-fetched data is ready, polls while pre-fetching is still running, or falls back to a
 * login. Plugin results come back through handleActivityResult and PayPluginResultListener, which
 * call startRegistration, cancelPay or failPay. Much of the state is shared through singletons
 * such as MyApplication, PreDataConstants and PayCache.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentenix.channel.ChannelUtil;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.openid.IpayAccountApi;
import com.fentenix.openid.OpenIdSTask;
import com.fentenix.openid.http.OpenIdManager;
import com.fentenix.pay.mobile.iapppaysecservice.PayRequestManager;
import com.fentenix.pay.mobile.iapppaysecservice.cache.PayCache;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PluginPayState;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PluginResultHandler;
import com.fentenix.pay.mobile.iapppaysecservice.predata.PreDataConstants;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResLoader;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ContextHolder;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StatisticsUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StringUtil;
import com.fentenix.pay.mobile.protocol.request.GetPriceMsgRequest;
import com.fentenix.plat.MyApplication;
import com.fentenix.ui.dialog.CommonDialog;
import com.fentenix.ui.res.UiResources;

import java.util.HashMap;
import java.util.Map;

public class PayController {
	static final String TAG = PayController.class.getSimpleName();
	/**
	 * Created in startPay on the calling thread's looper, so sendShowPagesMessage fails with a
	 * null handler if it runs before startPay.
	 */
	Handler handler;
	private RelativeLayout rootLayout;
	PayPageManager pageManager;
	private IPayResultCallback resultCallback;
	String moduleKey;
	String privateKey;
	/**
	 * Sent unchanged as the request's pricing mode by remotePricing2.
	 */
	public int pricingMode = 0;
	/**
	 * Stays -1 until showPayPages sets it to 0; handleBackKey only offers the exit dialog when it
	 * is 0 or 1.
	 */
	private int pageState = -1;
	public int payType;
	/**
	 * Starts true and is only cleared by clearFirstLoad.
	 */
	boolean isFirstLoad = true;
	public Activity activity;

	public PayController(Activity act) {
		activity = act;
	}

	/**
	 * Builds the hint shown when the current fee type needs no payment.
	 */
	static String getNoNeedPayMessage(int feeType, String endTime, int remainTimes) {
		// Unknown fee types fall to the default branch and return this empty string.
		String msg = "";
		// Cases 3 and 101 append endTime, cases 6 and 100 append remainTimes, and cases 4, 5 and 8
		// use fixed text; for example, feeType 6 with remainTimes 3 ends the message with the
		// count 3.
		switch (feeType) {
		case 3:
			msg = "您已经订购了包时长业务，本次消费无需再支付。\n\n您可以使用到"
					+ endTime;
			break;
		case 4:
			msg = "您已经订购了包帐期业务，本次消费无需再支付。";
			break;
		case 5:
			msg = "您已经买断该业务，本次消费无需再支付！";
			break;
		case 6:
			msg = "您已经订购了包次数业务，本次消费无需再支付。\n\n您还可以使用"
					+ remainTimes + "次。";
			break;
		case 8:
			msg = "您已经订购了包时长业务，本次消费无需再支付！";
			break;
		case 100:
			msg = "您正在使用免费试用业务，本次消费无需支付。\n\n您还可以免费试用"
					+ remainTimes + "次。";
			break;
		case 101:
			msg = "您正在使用免费试用业务，本次消费无需支付。\n\n您可以免费试用到"
					+ endTime;
			break;
		default:
			break;
		}
		return msg;
	}

	static void showPayPages(PayController controller) {
		// Drops any earlier pages, so each call rebuilds the page stack from scratch.
		controller.rootLayout.removeAllViews();
		// Set before init so that pageState 0 always comes with a non-null pageManager, which
		// handleBackKey relies on when it calls goBack.
		controller.pageState = 0;
		controller.pageManager = new PayPageManager(controller.activity, controller.rootLayout);
		controller.pageManager.init(controller);
	}

	// always returns false after clearing the flag
	static boolean clearFirstLoad(PayController controller) {
		controller.isFirstLoad = false;
		return false;
	}

	static void sendShowPagesMessage(PayController controller) {
		// Posting message 1 instead of calling showPayPages directly makes the pages get built on
		// the handler's looper thread.
		Message message = Message.obtain();
		message.what = 1;
		controller.handler.sendMessage(message);
	}

	public static void logConfigurationChanged() {
		LogUtil.trace("PayActivity", "onConfigurationChanged()", "");
	}

	public static void logPause() {
		LogUtil.trace("PayActivity", "onPause()", "");
		System.out.println("PayActivity onPause()");
	}

	public static void logResume() {
		LogUtil.trace("PayActivity", "onResume()", "");
		System.out.println("PayActivity onResume()");
	}

	public static void logRestart() {
		LogUtil.trace("PayActivity", "onRestart()", "");
		System.out.println("PayActivity onRestart()");
	}

	public static void logSaveInstanceState() {
		LogUtil.trace("PayActivity", "onSaveInstanceState()", "");
	}

	public static void logStart() {
		LogUtil.trace("PayActivity", "onStart()", "");
		System.out.println("PayActivity onStart()");
	}

	public static void logStop() {
		LogUtil.trace("PPayActivity", "onStop()", "");
		System.out.println("PayActivity onStop()");
	}

	public static void clearCachedData() {
		// Drops the cached charge-list and pricing responses and the random key, so the next flow
		// has to fetch them again.
		MyApplication.getInstance().mGetChargeListMsgResponse = null;
		MyApplication.getInstance().mPricingMessageResponse = null;
		OpenIdManager.getInstance().setRANDOM_KEY(null);
		StatisticsUtil.reset();
	}

	public static Dialog getDialog() {
		return null;
	}

	public final void startRegistration() {
		// Reads configStore, which startPay assigns, so startPay must run before this; a missing
		// key defaults to "true" and shows the notification.
		if ("true".equalsIgnoreCase(configStore.getString("is_push_pay_result", "true"))) {
			ResLoader.init(activity);
			String msg = ResLoader.getFormattedString("pay_push", StringUtil.valueOrDefault(MyApplication.getInstance().mFinalPrice, ""));
			DeviceUtil.showNotification(activity, msg);
		}
		boolean hasRegFee = false;
		String array = configStore.getString("reg_fee_type", "");
		// For example, "2#5" with payType 5 sets hasRegFee; an empty setting splits to one empty
		// entry that is skipped.
		String[] regFeeList = array.split("#");
		int count = regFeeList.length;
		// pay types 0, 1, 7 and 9 are never checked against the registration fee types
		if (count > 0 && payType != 0 && payType != 1
				&& payType != 7 && payType != 9) {
			for (int i = 0; i < count; ++i) {
				// Any non-empty entry that is not a number makes parseInt throw a
				// NumberFormatException.
				if (!TextUtils.isEmpty(regFeeList[i]) && Integer.parseInt(regFeeList[i]) == payType) {
					hasRegFee = true;
					break;
				}
			}
		}

		// Ends with success 1001 when the account is active, or when there is no balance, no
		// registration fee match and no fast-pay card binding; otherwise the user is led to
		// registration.
		if ((IpayAccountApi.getInstance().mBalance <= 0 && !hasRegFee && !MyApplication.getInstance().isFastpaySuccesWithCardBinded)
				|| IpayAccountApi.getInstance().mIsActive) {
			finishPay(1001);
			return;
		}

		boolean isMustLeadReg = true;
		if (new ConfigStore(activity).getString("is_must_lead_reg", "true").equalsIgnoreCase(
				"true")) {
			isMustLeadReg = true;
		} else {
			isMustLeadReg = false;
		}

		LogUtil.debug("cancabel:" + isMustLeadReg);

		// The same flag is passed for both boolean parameters.
		IpayAccountApi.getInstance().RegisterUI(activity, new RegisterCallback(this),
				isMustLeadReg, isMustLeadReg);

	}

	public final void finishPay(int retcode) {
		// Only a success result clears the cached result data.
		if (retcode == 1001) {
			PayCache.resultData = "";
		}

		// For example, AppId "A", WaresId "W" and exOrderNo "O" give "A&W&O".
		final String orderInfo = MyApplication.getInstance().AppId + "&"
				+ MyApplication.getInstance().WaresId + "&"
				+ MyApplication.getInstance().exOrderNo;
		if (!TextUtils.isEmpty(privateKey)
				&& !TextUtils.isEmpty(moduleKey)) {
			// The signed message is "exOrderNo&retcode", for example "O&1001", encrypted with both
			// keys; if either key is empty, the callback gets an empty sign value instead.
			String orderMsg = MyApplication.getInstance().exOrderNo + "&"
					+ String.valueOf(retcode);
			String decodeSignValue = DesProxy.encryptWithKeys(orderMsg,
					privateKey, moduleKey);
			OpenIdSTask.getInstance().endSession(activity);
			// finish only schedules the Activity to close, so the callback below still runs.
			activity.finish();
			if (resultCallback != null) {
				resultCallback.onPayResult(retcode, decodeSignValue, orderInfo);
			}
		} else {
			activity.finish();
			resultCallback.onPayResult(retcode, "", orderInfo);
		}

	}

	public final void handleActivityResult(int requestCode, Intent data) {
		LogUtil.trace("PayActivity", "onActivityResult()", "");
		boolean isRecharge = false;
		int chargeResult = 0;
		int result = 1003;
		String type = "";
		// Only request code 10 is examined; any other code is passed on as result 1003 with an
		// empty type.
		if (requestCode == 10) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				final String payResult = bundle.getString("pay_result");
				type = PluginPayState.type;
				// With an empty plugin type the method returns early, and PluginResultHandler is
				// not called at all.
				if (StringUtil.isEmpty(type)) {
					return;
				}
				isRecharge = PluginPayState.isRecharge;
				chargeResult = PluginPayState.chargeResult;
				// "success" maps to 1001 and "fail" to 1002; any other text keeps 1003 and logs
				// event 22107.
				if (payResult.equalsIgnoreCase("success")) {
					result = 1001;
				} else if (payResult.equalsIgnoreCase("fail")) {
					result = 1002;
				}
				if (result == 1003) {
					StatisticsUtil.onEvent("22107", null);
				} else {
					Map event = new HashMap();
					event.put("retcode", data);
					StatisticsUtil.onEvent("22106", event);
				}
			} else {
				// When no data comes back, the recharge state is still taken from PluginPayState
				// and the result counts as a failure, 1002.
				isRecharge = PluginPayState.isRecharge;
				chargeResult = PluginPayState.chargeResult;
				Map<String, String> event = new HashMap<String, String>();
				event.put("retcode", "null");
				StatisticsUtil.onEvent("22106", null);
				result = 1002;
			}
		}

		// PayPluginResultListener receives the outcome and decides whether to register, cancel,
		// fail or stay on the pages.
		PluginResultHandler.handle(activity, 22, isRecharge, result, type,
				chargeResult, true, new PayPluginResultListener(this, isRecharge));
	}

	public final void startPay(IPayResultCallback resultCallback) {
		this.resultCallback = resultCallback;
		// Looper.myLooper() means startPay has to run on a thread that has a looper, normally the
		// UI thread.
		handler = new MainHandler(Looper.myLooper());

		rootLayout = new RelativeLayout(activity);
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParams);
		// A fully transparent background, so only the pages added later are visible.
		rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
		activity.setContentView(rootLayout);
		PayCache.resultData = "";
		configStore = new ConfigStore(activity);

		ContextHolder.getInstance().init(activity);

		ChannelUtil.init();
		MyApplication.getInstance().acid = ChannelUtil.getRefer(activity);
		// Later code tests acid with isEmpty, and an empty string keeps it from being null.
		if (MyApplication.getInstance().acid == null) {
			MyApplication.getInstance().acid = "";
		}

		MyApplication.getInstance().setChannel(
				MyApplication.getInstance().acid);

		boolean isNetworkOn = DeviceUtil
				.isNetworkAvailable(activity);
		// Without a network the flow logs event 14000 and ends at once with 1002 through failPay.
		if (!isNetworkOn) {
			HashMap<String, String> statisticsData = new HashMap<String, String>();
			statisticsData.put("enter", "-1");
			StatisticsUtil.onEvent("14000",
					statisticsData);
			Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
					.show();
			failPay();
		} else {
			PreDataConstants.Status preGetDataStatus = PreDataConstants.preGettingDataStatus;
			LogUtil.debug("PreDataConstants.preGettingDataStatus = "
					+ preGetDataStatus);
			if (preGetDataStatus == PreDataConstants.Status.SUCCESS) {// 如果预读成功，则去批价
				// The status is reset to OFF before pricing, so a later startPay does not reuse
				// the same pre-fetched data.
				PreDataConstants.preGettingDataStatus = PreDataConstants.Status.OFF;
				LogUtil.debug("预读成功,则直接进入收银台实现批价!");
				remotePricing2();
			} else if (preGetDataStatus != PreDataConstants.Status.OFF
					&& preGetDataStatus != PreDataConstants.Status.FAIL) {
				LogUtil.debug("预读中...");
				// The status is neither SUCCESS, OFF nor FAIL, so pre-fetching is still running: a
				// non-cancelable dialog stays up while PrePricingPoller checks once per second.
				final ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setCancelable(false);
				dialog.setMessage("加载中，请稍候...");
				dialog.show();

				final Handler handleTime = new Handler();

				Runnable timeRunnable = new PrePricingPoller(this, dialog, handleTime);
				handleTime.postDelayed(timeRunnable, 1000);

			} else {
				LogUtil.debug("关闭预读操作或者预读失败则走原始流程!");
				// When pre-fetching is off or has failed, the token id is cleared and the normal
				// login path runs.
				OpenIdManager.getInstance().setTOKEN_ID("");
				IpayAccountApi.getInstance().Login4PayHub(activity, new LoginCallback(this));
			}
		}
	}


	final class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message message) {
			// Message 1 is the only code handled; every other code is ignored.
			switch (message.what) {
			// message 1 shows the pay pages
			case 1:
				showPayPages(PayController.this);
				break;
			}

		}

	}


	public final void showNoticeDialog(String msg) {
		final CommonDialog.Builder dialog = new CommonDialog.Builder(
				activity);
		dialog.setTitle("提示").setMessage(msg).setCheckText("知道了，不再提示").setCancelable(false)
				.setConfirmButton("确定", new NoticeDialogListener(this, dialog)).show();

	}

	public final boolean handleBackKey(int keyCode, KeyEvent event) {
		// Only the first press is handled, and held-key repeats fall through and return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (pageManager != null) {
				View view = pageManager.getCurrentView();
				if (view != null && view instanceof PayDetailPage) {
					StatisticsUtil.onEvent("20010",
							null);
				}
				if (view != null && view instanceof PayConfirmPage) {
					((PayConfirmPage) view).reportExit();
				}
				if (view != null && view instanceof PayFormPage
						&& ((PayFormPage) view).getStep() == 0) {
					StatisticsUtil.onEvent("24202",
							null);
				}
				// On step 1 of the form, back returns to the previous step inside the form and no
				// exit dialog is shown.
				if (view != null && view instanceof PayFormPage
						&& 1 == ((PayFormPage) view).getStep()) {

					((PayFormPage) view).onBack();
					StatisticsUtil.onEvent("24303",
							null);
					return true;
				}
				if (view != null && view instanceof PayOptionPage) {
					((PayOptionPage) view).onBack();
				}

			}
			// With pageState 0, the dialog appears only when goBack returns false; if pageState is
			// still -1, the press is consumed and nothing is shown.
			if ((pageState == 0 && !pageManager.goBack()) || pageState == 1) {
				CommonDialog.Builder dialog = new CommonDialog.Builder(
						activity);
				dialog.setTitle("提示").setMessage(UiResources.getString(activity, "aipay_exit"))
						.setPositiveButton("确定", new ExitConfirmListener(this)).setNegativeButton("取消", new ExitCancelListener(this)).show();

			}
			return true;
		}
		return false;
	}

	public final void cancelPay() {
		// 1004 is the code the plugin listener also treats as a cancel.
		finishPay(1004);
	}

	public final void remotePricing2() {

		LogUtil.debug("批价开始");

		LogUtil.trace(TAG, "remotePricing()", "pricing start");

		GetPriceMsgRequest getPriceMsgRequest = new GetPriceMsgRequest();
		getPriceMsgRequest.setAppId(MyApplication.getInstance().AppId);
		getPriceMsgRequest.setWaresId(MyApplication.getInstance().WaresId);
		getPriceMsgRequest.setAppUserId(MyApplication.getInstance().mAppUserID);
		getPriceMsgRequest.setQuantity(MyApplication.getInstance().Quantity);// 商品数量
		getPriceMsgRequest.setPrice(MyApplication.getInstance().price);

		getPriceMsgRequest.setExOrderNo(MyApplication.getInstance().exOrderNo);
		getPriceMsgRequest.setSignValue(MyApplication.getInstance().signValue);
		getPriceMsgRequest.setPricingMode(pricingMode);
		getPriceMsgRequest.setCpPrivateInfo(MyApplication.getInstance().cpPrivateInfo);
		// Notify URL and acid are only sent when they are non-empty.
		if (!TextUtils.isEmpty(MyApplication.getInstance().notifyUrl))
			getPriceMsgRequest
					.setNotifyUrl(MyApplication.getInstance().notifyUrl);
		if (!TextUtils.isEmpty(MyApplication.getInstance().acid)) {
			getPriceMsgRequest
					.setAcid(MyApplication.getInstance().acid);
		}
		// The primary device id is preferred and the fallback id is used only when the primary one
		// is empty; both are encrypted with the current random key, and no device info is sent if
		// both are empty.
		if (!TextUtils.isEmpty(DeviceUtil.getPrimaryDeviceId(activity))) {
			getPriceMsgRequest
					.setDeviceInfo(DesProxy.encrypt(DeviceUtil.getPrimaryDeviceId(activity),
							OpenIdManager.getInstance().getRANDOM_KEY()));
		} else if (!TextUtils.isEmpty(DeviceUtil.getFallbackDeviceId(activity))) {
			getPriceMsgRequest.setDeviceInfo(DesProxy.encrypt(
					DeviceUtil.getFallbackDeviceId(activity), OpenIdManager
							.getInstance().getRANDOM_KEY()));
		}

		// PricingCallback handles the pricing response.
		PayRequestManager.getInstance().getPrice(activity, getPriceMsgRequest,
				new PricingCallback(this));
	}

	public final void retryRegistration() {
		startRegistration();
	}

	public final void failPay() {
		// Shows a short toast and then reports 1002.
		Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		finishPay(1002);
	}
	
	/**
	 * Assigned in startPay and read by startRegistration.
	 */
	public ConfigStore configStore;

}
