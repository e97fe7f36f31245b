/*
 * Maps string resource names to int IDs, each a compile-time constant that callers copy when they
 * compile and pass to lookups such as Context.getString. Fields are not declared in value order;
 * the values span 2131230720 to 2131230906.
 */
package com.gartelix.kingaiyouxi;

public final class R$string {
	/**
	 * Cancel (2131230723) and cancel (2131230876) are different fields because Java names are
	 * case-sensitive. fentenix_cancel (2131230757) is a third, separate entry, so each can hold
	 * different text.
	 */
	public static final int Cancel = 2131230723;
	/**
	 * Measured from img's 2131230720, Ensure is offset 2, app_title offset 1 and Cancel offset 3.
	 */
	public static final int Ensure = 2131230722;
	/**
	 * action_settings (2131230896) sits directly below the ten venus_ strings at 2131230897 to
	 * 2131230906.
	 */
	public static final int action_settings = 2131230896;
	public static final int activity_remote_service_binding = 2131230871;
	/**
	 * The aipay_ strings fall between 2131230769 and 2131230867. They are interleaved with entries
	 * such as getting_sms_info (2131230802) and the ebpay_ strings (2131230842 to 2131230844).
	 */
	public static final int aipay_about = 2131230866;
	public static final int aipay_account = 2131230852;
	public static final int aipay_aibei_need_pay = 2131230845;
	/**
	 * aipay_app_name (2131230828) and app_name (2131230869) are separate entries, so changing the
	 * text behind one leaves the other as it is.
	 */
	public static final int aipay_app_name = 2131230828;
	public static final int aipay_balance_tip = 2131230846;
	public static final int aipay_balance_yuan = 2131230810;
	public static final int aipay_card_invalid = 2131230816;
	public static final int aipay_card_no = 2131230794;
	public static final int aipay_card_not_empty = 2131230814;
	public static final int aipay_card_value_hint = 2131230841;
	public static final int aipay_cardno_hint = 2131230839;
	public static final int aipay_cardpass_hint = 2131230840;
	public static final int aipay_cardpay_charge_tips = 2131230856;
	public static final int aipay_cardpay_chargefee_tips = 2131230857;
	public static final int aipay_cardpay_payfee_chargefee_tips = 2131230855;
	public static final int aipay_cardpay_payfee_tips = 2131230854;
	public static final int aipay_cardpay_tips = 2131230853;
	public static final int aipay_casrdno_pwd_invalid = 2131230818;
	public static final int aipay_charge = 2131230847;
	public static final int aipay_charge_submit = 2131230779;
	public static final int aipay_chargefeee_tips = 2131230858;
	public static final int aipay_checking_conf = 2131230776;
	public static final int aipay_comfirm_submit = 2131230778;
	public static final int aipay_convert = 2131230861;
	public static final int aipay_copyright = 2131230865;
	public static final int aipay_cryption = 2131230863;
	public static final int aipay_error_exit = 2131230780;
	public static final int aipay_exchange = 2131230862;
	public static final int aipay_exit = 2131230826;
	public static final int aipay_game_card_store_tips = 2131230801;
	public static final int aipay_gamecard_value_strict = 2131230822;
	public static final int aipay_go_stote = 2131230838;
	public static final int aipay_goods_name = 2131230829;
	public static final int aipay_help_phone = 2131230830;
	public static final int aipay_help_phone_no = 2131230833;
	public static final int aipay_jifei = 2131230867;
	public static final int aipay_more_pay_type = 2131230796;
	public static final int aipay_no_card_pay_tip1 = 2131230790;
	public static final int aipay_no_card_pay_tip2 = 2131230791;
	public static final int aipay_not_enough = 2131230775;
	public static final int aipay_notice = 2131230832;
	/**
	 * The three aipay_op_ strings run 2131230803 to 2131230805 in the reverse of their declared
	 * order, another case where field order and ID order differ.
	 */
	public static final int aipay_op_dianxin = 2131230805;
	public static final int aipay_op_liantong = 2131230804;
	public static final int aipay_op_yidong = 2131230803;
	public static final int aipay_operator = 2131230792;
	public static final int aipay_operator_value = 2131230793;
	public static final int aipay_password = 2131230795;
	public static final int aipay_pay = 2131230860;
	public static final int aipay_pay_discount = 2131230811;
	public static final int aipay_pay_fail = 2131230774;
	public static final int aipay_pay_value_error = 2131230812;
	public static final int aipay_predict_add = 2131230782;
	public static final int aipay_predict_value = 2131230781;
	public static final int aipay_price = 2131230770;
	public static final int aipay_pwd_invalid = 2131230817;
	public static final int aipay_pwd_not_empty = 2131230815;
	public static final int aipay_register_for_acconut = 2131230849;
	public static final int aipay_register_for_balance = 2131230848;
	public static final int aipay_register_tips = 2131230850;
	public static final int aipay_register_tips0 = 2131230851;
	public static final int aipay_select_other = 2131230777;
	public static final int aipay_select_paytype = 2131230831;
	public static final int aipay_select_value = 2131230786;
	public static final int aipay_shop_name = 2131230827;
	public static final int aipay_signal_yuan = 2131230769;
	public static final int aipay_sms_tip = 2131230789;
	public static final int aipay_sms_value = 2131230787;
	public static final int aipay_sms_vbi = 2131230788;
	public static final int aipay_subimt_pay = 2131230825;
	public static final int aipay_subimt_sure = 2131230824;
	public static final int aipay_submit_cancle = 2131230823;
	public static final int aipay_time_out = 2131230785;
	public static final int aipay_tip = 2131230834;
	public static final int aipay_total_charges = 2131230784;
	public static final int aipay_total_price = 2131230783;
	public static final int aipay_unit = 2131230859;
	public static final int aipay_v_about = 2131230798;
	public static final int aipay_v_balance = 2131230771;
	public static final int aipay_v_balance_laking = 2131230835;
	public static final int aipay_v_balance_tip = 2131230809;
	public static final int aipay_v_balance_tips = 2131230836;
	public static final int aipay_v_bfb_laking = 2131230837;
	public static final int aipay_v_store_suc = 2131230800;
	public static final int aipay_v_store_type = 2131230797;
	public static final int aipay_v_tips = 2131230799;
	public static final int aipay_valid_code = 2131230772;
	public static final int aipay_valid_code_sent = 2131230773;
	public static final int aipay_value_invalid = 2131230821;
	public static final int aipay_value_not_empty = 2131230819;
	public static final int aipay_value_not_enough = 2131230820;
	public static final int aipay_vb_desc = 2131230813;
	public static final int aipay_version = 2131230864;
	public static final int app_name = 2131230869;
	public static final int app_title = 2131230721;
	public static final int attention = 2131230873;
	public static final int bank_bind_phone = 2131230735;
	public static final int bank_card_psw = 2131230726;
	public static final int bank_name = 2131230728;
	public static final int bank_or_mobile_no_null = 2131230725;
	/**
	 * The nine camel-case Hint fields form one run, from partnerHint (2131230884) to signTypeHint
	 * (2131230892), with bodyHint at offset 4.
	 */
	public static final int bodyHint = 2131230888;
	public static final int cancel = 2131230876;
	public static final int card_end_dim = 2131230737;
	public static final int card_end_dim_slim = 2131230738;
	public static final int card_info = 2131230727;
	public static final int card_no = 2131230729;
	public static final int card_password = 2131230750;
	/**
	 * card_type here (2131230730) and R$array.card_type (2131099650) share a name but not a
	 * resource type, so passing one where the other is expected points the lookup at a different
	 * resource.
	 */
	public static final int card_type = 2131230730;
	public static final int charsetHint = 2131230891;
	/**
	 * confirm_install_hint (2131230893), confirm_install (2131230894) and check_sign_failed
	 * (2131230895) follow the Hint run directly.
	 */
	public static final int check_sign_failed = 2131230895;
	public static final int close = 2131230878;
	public static final int confirm_install = 2131230894;
	public static final int confirm_install_hint = 2131230893;
	public static final int default_cardno = 2131230747;
	public static final int del_pic = 2131230883;
	public static final int delete_all = 2131230874;
	public static final int ebpay_img = 2131230843;
	public static final int ebpay_mode_surplus_assis = 2131230844;
	public static final int ebpay_paying = 2131230842;
	public static final int egamewebfee_error_reload = 2131230870;//webview加载失败时提示信息
	public static final int exit_success = 2131230724;
	public static final int get_sms_code = 2131230742;
	/**
	 * get_verify_code, init_verify_code, geting_verify_code and verify_code_success take
	 * 2131230765 to 2131230768 in that order.
	 */
	public static final int get_verify_code = 2131230765;
	public static final int geting_verify_code = 2131230767;
	public static final int getting_sms_info = 2131230802;
	public static final int hello = 2131230868;
	/**
	 * The fentenix_ strings are declared after hello. Their IDs spread from fentenix_car_date
	 * (2131230734) to fentenix_cancel (2131230757) and mix with the bank and card entries.
	 */
	public static final int fentenix_cancel = 2131230757;
	public static final int fentenix_car_date = 2131230734;
	public static final int fentenix_confirm = 2131230756;
	public static final int fentenix_handling = 2131230746;
	public static final int fentenix_img = 2131230755;
	/**
	 * fentenix_month (2131230754) shares its name with R$array.fentenix_month (2131099651). The
	 * two are separate entries of different resource types.
	 */
	public static final int fentenix_month = 2131230754;
	public static final int fentenix_pay_amount = 2131230752;
	public static final int fentenix_sms_tip = 2131230751;
	public static final int fentenix_starting = 2131230745;
	public static final int fentenix_year = 2131230753;
	/**
	 * true_name (2131230739) and identity_no (2131230740) are adjacent entries, although they are
	 * declared far apart.
	 */
	public static final int identity_no = 2131230740;
	/**
	 * The entry index 0 belongs to this string. Strings such as ebpay_img and fentenix_img are
	 * separate entries with their own IDs.
	 */
	public static final int img = 2131230720;
	public static final int init_verify_code = 2131230766;
	public static final int input_card_no = 2131230733;
	public static final int input_sms_code = 2131230741;
	/**
	 * The three ipay_ strings take 2131230806 to 2131230808: ipay_logining, then
	 * ipay_switch_account, then ipay_login_lable.
	 */
	public static final int ipay_login_lable = 2131230808;
	public static final int ipay_logining = 2131230806;
	public static final int ipay_switch_account = 2131230807;
	public static final int nextstep = 2131230748;
	public static final int notify_urlHint = 2131230890;
	public static final int ok = 2131230875;
	public static final int out_trade_noHint = 2131230886;
	public static final int partnerHint = 2131230884;
	/**
	 * pay (2131230749) is its own entry, separate from aipay_pay (2131230860) and submit_pay
	 * (2131230744).
	 */
	public static final int pay = 2131230749;
	public static final int pay_amount = 2131230732;
	public static final int pay_amount_tip = 2131230731;
	public static final int please_login = 2131230880;
	/**
	 * The six please_waiting_bank_call strings fill 2131230758 to 2131230763. The _payed variant
	 * is lowest and comes before the plain name.
	 */
	public static final int please_waiting_bank_call = 2131230759;
	public static final int please_waiting_bank_call_payed = 2131230758;
	public static final int please_waiting_bank_call_query = 2131230761;
	public static final int please_waiting_bank_call_query_start = 2131230762;
	public static final int please_waiting_bank_call_service = 2131230763;
	public static final int please_waiting_bank_call_tip = 2131230760;
	public static final int protel = 2131230743;
	/**
	 * activity_remote_service_binding (2131230871) and remote_call_failed (2131230872) are
	 * adjacent, right after app_name and egamewebfee_error_reload at 2131230869 and 2131230870.
	 */
	public static final int remote_call_failed = 2131230872;
	public static final int sellerHint = 2131230885;
	public static final int send = 2131230877;
	public static final int send_failed = 2131230882;
	public static final int send_sucess = 2131230881;
	public static final int share_dialog_title = 2131230879;
	public static final int signTypeHint = 2131230892;
	public static final int sms_verify_tips = 2131230764;
	public static final int subjectHint = 2131230887;
	public static final int submit_pay = 2131230744;
	public static final int total_feeHint = 2131230889;
	public static final int true_name = 2131230739;
	public static final int valid_date = 2131230736;
	public static final int venus_app_share = 2131230901;
	public static final int venus_click_to_share = 2131230897;
	public static final int venus_music_share = 2131230899;
	public static final int venus_text_share = 2131230898;
	/**
	 * At 186 above img, this is the highest string ID in the class.
	 */
	public static final int venus_text_share_cancel = 2131230906;
	public static final int venus_text_share_default_text = 2131230905;
	public static final int venus_text_share_ok = 2131230902;
	public static final int venus_text_share_select_image = 2131230904;
	public static final int venus_text_share_text = 2131230903;
	public static final int venus_video_share = 2131230900;
	public static final int verify_code_success = 2131230768;
}
