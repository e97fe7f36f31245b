package com.fentenix.pay.mobile.iapppaysecservice.calc;

import com.fentenix.pay.mobile.protocol.bean.PayParams;
import com.fentenix.pay.mobile.protocol.bean.PricingInfo;

/**
 * Stand-in for the pay SDK's amount rule: the priced amount in fen, lowered by the pay type's
 * discount when its rate is under 100 % (a rate over 100 % is a surcharge the pages show apart).
 */
public class PayAmountCalculator {
	public static int calculate(PayParams params, PricingInfo pricing) {
		if (params.discountRate < 100) {
			return pricing.price * params.discountRate / 100;
		}
		return pricing.price;
	}
}
