package com.fentenix.pay.mobile.protocol.bean;

/**
 * Stand-in for the pay SDK's pay-type bean from the pricing reply: the pay mode (2 mobile
 * recharge card, 8 game card), the page title, the discount rate in percent (100 = none, more is a
 * surcharge), the wallet charge switch (1 = on) and the wallet charge fee rate in percent.
 */
public class PayParams {
	private final int payMode;
	public String title;
	public int discountRate = 100;
	public int chargeSwitch;
	public String chargeFeeRate = "0";

	public PayParams(int payMode) {
		this.payMode = payMode;
	}

	public int getPayMode() {
		return payMode;
	}
}
