package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response to the app: the result code of a share or sign-in.
 */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * 1 and 2 here, while WeChat's SDK gives -2 for a cancel and -4 for a denial.
		 */
		int ERR_USER_CANCEL = 1;
		int ERR_AUTH_DENIED = 2;
	}

	public int errCode;
}
