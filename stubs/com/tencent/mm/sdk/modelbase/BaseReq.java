package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request from WeChat to the app.
 */
public class BaseReq {
	int type;

	/**
	 * 0 unless set here; in WeChat's SDK each request class gives its own type.
	 */
	public int getType() {
		return type;
	}
}
