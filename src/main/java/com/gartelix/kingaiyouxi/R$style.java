/*
 * Lists style and theme resource IDs as compile-time int constants, usable where Android takes a
 * style ID, such as Activity.setTheme or a Dialog constructor's theme argument. Values run from
 * SapiTheme (2131296256) to Venus_Transparent (2131296281).
 */
package com.gartelix.kingaiyouxi;

public final class R$style {
	/**
	 * The Animation fields take 2131296270 to 2131296278, with Animation itself lowest.
	 * AnimationFloor lies outside that run at 2131296279.
	 */
	public static final int Animation = 2131296270;
	public static final int AnimationFloor = 2131296279;
	public static final int Animation_PopDown = 2131296271;
	public static final int Animation_PopDown_Center = 2131296274;
	public static final int Animation_PopDown_Left = 2131296272;
	public static final int Animation_PopDown_Right = 2131296273;
	public static final int Animation_PopUp = 2131296275;
	public static final int Animation_PopUp_Center = 2131296278;
	public static final int Animation_PopUp_Left = 2131296276;
	public static final int Animation_PopUp_Right = 2131296277;
	public static final int AppBaseTheme = 2131296257;
	public static final int AppTheme = 2131296259;
	public static final int ContentOverlay = 2131296280;
	/**
	 * DialogTheme (2131296258), dialog (2131296268), prompt_dialog (2131296263) and
	 * fentenix_prompt_dialog (2131296267) are four different entries despite their similar names.
	 */
	public static final int DialogTheme = 2131296258;
	public static final int SapiTheme = 2131296256;
	public static final int Theme_UPPay = 2131296269;
	public static final int Venus_Transparent = 2131296281;
	public static final int dialog = 2131296268;
	public static final int edit_common_style = 2131296265;
	public static final int hintTheme = 2131296261;
	public static final int icon_common_style = 2131296264;
	public static final int fentenix_prompt_dialog = 2131296267;
	public static final int line_common_style = 2131296266;
	public static final int order_price_style = 2131296262;
	public static final int prompt_dialog = 2131296263;
	public static final int translucent = 2131296260;
}
