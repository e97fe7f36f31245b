/*
 * Receives share results from the IWXAPI SDK. onCreate builds the API handle from the configured
 * Wechat AppId and passes it the launching intent, and onNewIntent passes later intents to the
 * same handle. The SDK then calls onReq or onResp on this activity, and onResp forwards the
 * outcome to ShareOperator's static success or failure hooks.
 */
package com.dortelio.venus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortelio.venus.core.config.ConfigManager;
import com.dortelio.venus.core.support.ShareOperator;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler{
	
	/**
	 * Set in onCreate and reused by onNewIntent for intents delivered to this running instance.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, ConfigManager.getConfig("Wechat", "AppId"));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are accepted, but no request type is handled.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Success reports success; cancel, auth-denied and any other error code report failure.
		// Every result finishes the activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ShareOperator.doSuccess();
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ShareOperator.doFail("分享失败！");
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ShareOperator.doFail("分享失败!");
			this.finish();
			break;
		default:
			ShareOperator.doFail("分享失败!");
			this.finish();
			break;
		}
	}
}
