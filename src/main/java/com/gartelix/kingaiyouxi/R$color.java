/*
 * Maps each color resource name to its int ID as a compile-time constant, which callers copy when
 * they compile. At runtime the number must match the resource table, because an Android lookup
 * with an ID the table lacks throws Resources.NotFoundException. Fields are grouped by name prefix
 * rather than listed by value, so declaration order says nothing about which ID comes next.
 */
package com.gartelix.kingaiyouxi;

public final class R$color {
	/**
	 * The field holds an ID, not a color. black is 2131034138, and its ARGB value comes back only
	 * through a lookup such as Resources.getColor.
	 */
	public static final int black = 2131034138;
	public static final int black_transparent = 2131034139;
	public static final int blue = 2131034151;
	public static final int cyan = 2131034153;
	public static final int darkblue = 2131034152;
	public static final int darkcyan = 2131034154;
	public static final int darkgreen = 2131034156;
	public static final int darkorange = 2131034148;
	public static final int darkorange_alipay = 2131034150;
	public static final int darkpurple = 2131034160;
	public static final int darkred =  2131034158;
	public static final int gray = 2131034143;
	public static final int green =  2131034155;
	/**
	 * The fentenix_ fields are separate entries from the plain names above. fentenix_black
	 * (2131034169) and black (2131034138) are distinct IDs, so swapping one for the other changes
	 * which stored color is read.
	 */
	public static final int fentenix_black = 2131034169;
	public static final int fentenix_black_transparent = 2131034162;
	public static final int fentenix_light_gray = 2131034164;
	public static final int fentenix_red = 2131034171;
	public static final int fentenix_transparent = 2131034172;
	public static final int fentenix_translucent_background = 2131034173;
	public static final int fentenix_white = 2131034168;
	public static final int fentenix_white_half_trans = 2131034163;
	public static final int light_gray = 2131034144;
	public static final int line_gray = 2131034161;
	public static final int orange = 2131034147;
	public static final int orange_alipay = 2131034149;
	public static final int purple = 2131034159;
	public static final int red = 2131034157;

	/**
	 * transparent and translucent_background are adjacent entries (2131034145 and 2131034146), and
	 * their fentenix_ counterparts sit at 2131034172 and 2131034173.
	 */
	public static final int transparent = 2131034145;
	public static final int translucent_background = 2131034146;
	public static final int white = 2131034140;
	public static final int white_half_trans = 2131034141;
	public static final int white_half_trans77 =  2131034142;
	public static final int fentenix_darkorange = 2131034165;
	public static final int fentenix_bg_error_red = 2131034166;
	public static final int fentenix_gray = 2131034170;
	/**
	 * text_num_gray holds 2131034112, the lowest color ID in the class, even though it is declared
	 * among the fentenix_ fields.
	 */
	public static final int text_num_gray =2131034112;
	public static final int fentenix_line_gray = 2131034167;
	public static final int fentenix_bg_card_info = 2131034177;
	public static final int fentenix_bg_content = 2131034176;
	public static final int fentenix_bg_edit_border = 2131034178;
	public static final int fentenix_bg_text_common = 2131034179;
	public static final int fentenix_bg_text_important = 2131034182;
	public static final int fentenix_bg_text_protel = 2131034180;
	public static final int fentenix_bg_text_toast = 2131034181;
	public static final int fentenix_bg_title = 2131034174;
	public static final int fentenix_bg_title_line = 2131034175;
	public static final int fentenix_call_waiting_confirm = 2131034190;
	public static final int fentenix_call_waiting_service = 2131034191;
	public static final int fentenix_call_waiting_tip = 2131034189;
	public static final int fentenix_description_tip = 2131034192;
	public static final int fentenix_kb_bg = 2131034183;
	public static final int fentenix_kb_comm_bt = 2131034187;
	public static final int fentenix_kb_key = 2131034188;
	public static final int fentenix_kb_sure_bt = 2131034186;
	public static final int fentenix_kb_text = 2131034185;
	public static final int fentenix_kb_title = 2131034184;
	/**
	 * The aipay_ colors, including the four button colors below, span 2131034120 to 2131034136.
	 * aipay_charge_textcolor_selector sits apart at 2131034199, the highest value in the class.
	 */
	public static final int aipay_black_1 = 2131034122;
	public static final int aipay_black_2 = 2131034123;
	public static final int aipay_blue = 2131034121;
	public static final int aipay_charge_textcolor_selector = 2131034199;
	public static final int aipay_divider_line = 2131034131;
	public static final int aipay_exctra_info_bg = 2131034130;
	public static final int aipay_grey = 2131034127;
	public static final int aipay_grey_light = 2131034128;
	public static final int aipay_item_pressed = 2131034132;
	public static final int aipay_orange = 2131034126;
	public static final int aipay_red = 2131034129;
	public static final int aipay_transparent = 2131034120;
	public static final int aipay_white = 2131034124;
	public static final int aipay_white_light = 2131034125;
	public static final int aipay_button_noraml_confirm_color = 2131034133;
	public static final int aipay_button_pressed_confirm_color = 2131034134;
	public static final int aipay_button_noraml_cancel_color = 2131034135;
	public static final int aipay_button_pressed_cancel_color = 2131034136;
	/**
	 * background_normal (2131034137) falls between the aipay_ button colors and black.
	 */
	public static final int background_normal = 2131034137;
	/**
	 * The venus_ fields take the run 2131034193 to 2131034198.
	 */
	public static final int venus_translucent_background = 2131034193;
	public static final int venus_white = 2131034194;
	public static final int venus_black = 2131034195;
	public static final int venus_yellow = 2131034196;
	public static final int venus_gray = 2131034197;
	public static final int venus_visited = 2131034198;
	/**
	 * BgColor and the capitalized App/Text names below use the run 2131034113 to 2131034119. Java
	 * names are case-sensitive, so TextColorWhite (2131034115) and white (2131034140) are
	 * different entries.
	 */
	public static final int BgColor = 2131034119;
	 public static final int AppBackgroundColor=2131034113;
	 public static final int TextColorBlack=2131034114;
	 public static final int TextColorWhite=2131034115;
	 public static final int TextColorBlue=2131034116;
	 public static final int TextColorGray=2131034117;
	 public static final int TextColorRed=2131034118;
}
