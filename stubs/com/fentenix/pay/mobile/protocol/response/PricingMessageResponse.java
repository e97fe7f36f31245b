package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.protocol.bean.PricingInfo;

/**
 * Stand-in for the pricing server's reply.
 */
public class PricingMessageResponse {
	private final PricingInfo pricingInfo;

	public PricingMessageResponse(PricingInfo pricingInfo) {
		this.pricingInfo = pricingInfo;
	}

	public PricingInfo getPricingInfo() {
		return pricingInfo;
	}
}
