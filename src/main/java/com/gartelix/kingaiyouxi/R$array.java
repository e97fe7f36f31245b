/*
 * Holds IDs for array entries. card_type and fentenix_month reuse names from R$string but carry
 * different numbers.
 */
package com.gartelix.kingaiyouxi;

public final class R$array {
	public static final int aipay_charge_values = 2131099648;
	public static final int card_type = 2131099650;
	public static final int identity_type = 2131099649;
	public static final int fentenix_month = 2131099651;
}
