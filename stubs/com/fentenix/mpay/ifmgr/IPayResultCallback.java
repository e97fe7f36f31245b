package com.fentenix.mpay.ifmgr;

/**
 * Stand-in for the pay SDK's result callback: the result code (1001 paid, 1002 failed, 1003
 * pending, 1004 cancelled), the signed value and the order info "AppId&WaresId&exOrderNo".
 */
public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String orderInfo);
}
