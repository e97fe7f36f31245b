package com.fentenix.plat;

import com.fentenix.pay.mobile.protocol.response.PricingMessageResponse;

/**
 * Stand-in for the pay SDK's shared state: the order the game asks to pay (filled by the caller),
 * the pricing reply and the channel.
 */
public class MyApplication {
	private static final MyApplication instance = new MyApplication();
	public PricingMessageResponse mPricingMessageResponse;
	/** The charge list reply; this code only clears it. */
	public Object mGetChargeListMsgResponse;
	public boolean isSupportWallet;
	public boolean isFastpaySuccesWithCardBinded;
	public int price;
	public int Quantity;
	public String mFinalPrice;
	public String AppId;
	public String WaresId;
	public String exOrderNo;
	public String mAppUserID;
	public String signValue;
	public String cpPrivateInfo;
	public String notifyUrl;
	public String acid;
	public String channel;

	public static MyApplication getInstance() {
		return instance;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
