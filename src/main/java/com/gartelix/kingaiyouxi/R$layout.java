/*
 * Maps layout resource names to int IDs of the kind that LayoutInflater.inflate or
 * Activity.setContentView takes. Here the values rise by one in declared order, from 2130903040 to
 * 2130903083, so each field is its own entry.
 */
package com.gartelix.kingaiyouxi;

public final class R$layout {
	/**
	 * This is the first value. Any other field's position follows by subtraction, e.g. main at
	 * 2130903075 is 35 above it.
	 */
	public static final int aipay_about_layout = 2130903040;
	public static final int aipay_account_layout = 2130903041;
	public static final int aipay_action_list = 2130903042;
	public static final int aipay_alert_dialog = 2130903043;
	public static final int aipay_charge_face_h = 2130903044;
	public static final int aipay_charge_face_v = 2130903045;
	public static final int aipay_loading_dialog = 2130903046;
	public static final int aipay_login_loading_dialog = 2130903047;
	public static final int aipay_login_register_layout = 2130903048;
	public static final int aipay_no_card_pay_h = 2130903049;
	public static final int aipay_no_card_pay_v = 2130903050;
	public static final int aipay_pay_hub_h = 2130903051;
	public static final int aipay_pay_hub_v = 2130903052;
	public static final int aipay_pay_type_normal_item_v = 2130903053;
	public static final int aipay_pay_type_special_item_v = 2130903054;
	public static final int aipay_popupwindow_list_divider = 2130903055;
	public static final int aipay_service_center_layout_h = 2130903056;
	public static final int aipay_service_center_layout_item = 2130903057;
	public static final int aipay_service_center_layout_v = 2130903058;
	public static final int aipay_title_bar = 2130903059;
	public static final int aipay_web_load_view = 2130903060;
	public static final int alipay_title_320_480 = 2130903061;
	public static final int egame_sdk_fee_layout = 2130903062;
	/**
	 * The twelve fentenix_oneclickpay_ layouts take 2130903063 to 2130903074 with no gaps.
	 */
	public static final int fentenix_oneclickpay_bank_info = 2130903063;
	public static final int fentenix_oneclickpay_layout_call_waiting = 2130903064;
	public static final int fentenix_oneclickpay_layout_date_view = 2130903065;
	public static final int fentenix_oneclickpay_layout_input_cardno = 2130903066;
	public static final int fentenix_oneclickpay_layout_orderinfo = 2130903067;
	public static final int fentenix_oneclickpay_layout_pay_agreement = 2130903068;
	public static final int fentenix_oneclickpay_layout_pay_bind_card = 2130903069;
	public static final int fentenix_oneclickpay_layout_pay_dialog = 2130903070;
	public static final int fentenix_oneclickpay_layout_smscode_dialog = 2130903071;
	public static final int fentenix_oneclickpay_layout_smsverify = 2130903072;
	public static final int fentenix_oneclickpay_layout_title = 2130903073;
	public static final int fentenix_oneclickpay_layout_welcome = 2130903074;
	public static final int main = 2130903075;
	public static final int mol_webview = 2130903076;
	public static final int product_item = 2130903077;
	public static final int remote_service_binding = 2130903078;
	public static final int share_mblog_view = 2130903079;
	public static final int text = 2130903080;
	public static final int timeline = 2130903081;
	public static final int venus_platform = 2130903082;
	/**
	 * At 43 above the first value, this is the last and highest layout ID.
	 */
	public static final int venus_platform_item = 2130903083;

}
