package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.math.BigDecimal;

/**
 * Stand-in for the pay SDK's amount text: fen as yuan without trailing zeros, then the unit.
 */
public class AmountFormatter {
	public static String format(int fen, String unit) {
		return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString() + unit;
	}
}
