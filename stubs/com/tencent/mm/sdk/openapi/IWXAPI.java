package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's app-side API.
 */
public interface IWXAPI {
	/**
	 * Hands the response that the intent carries (extra EXTRA_ERR_CODE) to the handler; false when
	 * the intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
