package com.fentenix.pay.mobile.protocol.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pay SDK's pricing result: the fee type (3, 4, 5, 6, 8, 100 and 101 need no
 * payment), the price in fen, the end time and remaining uses of a subscription or trial, and the
 * pay types offered.
 */
public class PricingInfo {
	public int feeType;
	public int price;
	public String endTime;
	public int remainTimes;
	public final List<PayParams> payTypes = new ArrayList<PayParams>();
}
