/*
 * Lists dimension resource IDs as compile-time int constants. A field value is only an ID, and the
 * size it names is read at runtime through calls such as Resources.getDimensionPixelSize. Values
 * run from 2131165184 to 2131165223 and are not declared in order.
 */
package com.gartelix.kingaiyouxi;

public final class R$dimen {
	/**
	 * A size in the name is not the field's value. aipay_dimen_60dp holds 2131165185, one above
	 * aipay_dimen_85dp, so the IDs carry no ordering of the sizes.
	 */
	public static final int aipay_dimen_60dp = 2131165185;
	public static final int aipay_dimen_85dp = 2131165184;
	public static final int aipay_landscape_feeinfolist_item_height_scale_1_5 = 2131165192;
	public static final int aipay_landscape_feeinfolist_item_height_scale_3_0 = 2131165194;
	public static final int aipay_margin_horizontal =2131165189;
	public static final int aipay_margin_vertical=2131165190;
	public static final int aipay_portrit_feeinfolist_item_height_scale_1_5 = 2131165191;
	public static final int aipay_portrit_feeinfolist_item_height_scale_3_0 = 2131165193;
	public static final int aipay_white_line_height=2131165186;
	public static final int aipayfeeinfolist_item_margin_left_right = 2131165195;
	public static final int aipayfeeinfolist_item_margin_top_bottom = 2131165196;
	
	/**
	 * text_size_25, text_size_20, text_size_15, text_size_13 and text_size_11 take 2131165197 to
	 * 2131165201 in that order. Their IDs rise as the sizes in their names fall, which is a matter
	 * of position only, not arithmetic.
	 */
	public static final int text_size_20=2131165198;
	public static final int  ebpay_line_height=2131165187;
	public static final int  ebpay_title_heigth=2131165188;
	/**
	 * The fentenix_ sizes use 2131165207 to 2131165213, plus the two paddings at 2131165218 and
	 * 2131165219.
	 */
	public static final int fentenix_line_margin_10=2131165207;
	public static final int fentenix_title_heigth=2131165208;//标题高度
	public static final int fentenix_title_img_heigth=2131165209;
	public static final int fentenix_title_logo_heigth=2131165210;
	public static final int fentenix_protel_actionbar_heigth=2131165211;
	
	public static final int text_size_25=2131165197;
	public static final int text_size_15=2131165199;
	public static final int text_size_13=2131165200;
	public static final int text_size_11=2131165201;
	public static final int line_margin_20=2131165202;
	public static final int line_margin_12=2131165203;
	public static final int line_margin_10=2131165204;
	
	public static final int fentenix_title_logo_width=2131165212;
	public static final int fentenix_title_line_heigth=2131165213;
	public static final int line_height=2131165214;
	public static final int line_margin=2131165215;
	public static final int line_margin_8=2131165206;
	public static final int line_margin_15=2131165205;
	public static final int text_size_common=2131165216;
	public static final int text_size_important=2131165217;
	public static final int fentenix_padding_small=2131165218;
	public static final int fentenix_padding_large=2131165219;
	
	/**
	 * The four venus_ sizes close the range at 2131165220 to 2131165223.
	 */
	public static final int venus_icon_size = 2131165220;
	public static final int venus_bar_text_size=2131165221;
	public static final int venus_bar_height=2131165222;
	public static final int venus_share_text_size=2131165223;
}
