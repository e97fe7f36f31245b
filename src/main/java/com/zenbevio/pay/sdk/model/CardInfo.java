package com.zenbevio.pay.sdk.model;

/**
 * The bank card a payment is made with, as BasePayTask sends it: card number, holder's name,
 * holder's id number and the mobile number the bank has for the card.
 */
public class CardInfo {

    private final String card_no;
    private final String acct_name;
    private final String id_no;
    private final String bind_mob;

    /**
     * Held as given, with no check for null or format; BasePayTask leaves a null field out of its
     * request.
     */
    public CardInfo(String card_no, String acct_name, String id_no, String bind_mob) {
        this.card_no = card_no;
        this.acct_name = acct_name;
        this.id_no = id_no;
        this.bind_mob = bind_mob;
    }

    public String getCard_no() { return card_no; }
    public String getAcct_name() { return acct_name; }
    public String getId_no() { return id_no; }
    public String getBind_mob() { return bind_mob; }
}
