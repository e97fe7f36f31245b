/*
 * Plain bean with a getter and setter for each field and no checks; every field is null until set.
 */
package com.zenbevio.pay.sdk.model;

/**
 * The partner's order as the wallet tasks send it: the partner and user ids, the partner's own
 * signature over the order (sign_type, sign) and the order fields, all as the partner gives them.
 */
public class PayOrder {

    /**
     * BasePayTask sends it as oid_partner and also puts it first in the machine_id bytes.
     */
    private String oid_partner;
    /**
     * BasePayTask appends it to oid_partner before encoding machine_id, so "p1" and "u9" give
     * "p1u9"; a null appends the text "null".
     */
    private String user_id;
    /**
     * The partner's signature fields are kept as given; BasePayTask does not send them.
     */
    private String sign_type;
    private String sign;
    /**
     * BasePayTask sends it as oid_userno.
     */
    private String oid_userno;
    private String busi_partner;
    /**
     * BasePayTask sends it as no_order.
     */
    private String no_order;
    private String dt_order;
    private String name_goods;
    /**
     * Kept as the partner's text, not a number, and BasePayTask sends it unchanged as money_order.
     */
    private String money_order;
    private String info_order;
    private String notify_url;
    private String valid_order;

    public String getOid_partner() { return oid_partner; }
    public void setOid_partner(String oid_partner) { this.oid_partner = oid_partner; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getSign_type() { return sign_type; }
    public void setSign_type(String sign_type) { this.sign_type = sign_type; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getOid_userno() { return oid_userno; }
    public void setOid_userno(String oid_userno) { this.oid_userno = oid_userno; }
    public String getBusi_partner() { return busi_partner; }
    public void setBusi_partner(String busi_partner) { this.busi_partner = busi_partner; }
    public String getNo_order() { return no_order; }
    public void setNo_order(String no_order) { this.no_order = no_order; }
    public String getDt_order() { return dt_order; }
    public void setDt_order(String dt_order) { this.dt_order = dt_order; }
    public String getName_goods() { return name_goods; }
    public void setName_goods(String name_goods) { this.name_goods = name_goods; }
    public String getMoney_order() { return money_order; }
    public void setMoney_order(String money_order) { this.money_order = money_order; }
    public String getInfo_order() { return info_order; }
    public void setInfo_order(String info_order) { this.info_order = info_order; }
    public String getNotify_url() { return notify_url; }
    public void setNotify_url(String notify_url) { this.notify_url = notify_url; }
    public String getValid_order() { return valid_order; }
    public void setValid_order(String valid_order) { this.valid_order = valid_order; }
}
