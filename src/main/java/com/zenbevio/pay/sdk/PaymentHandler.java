package com.zenbevio.pay.sdk;

import com.zenbevio.pay.sdk.model.CardInfo;

/**
 * What a payment can be asked to do: pay with a card and an SMS code, or have the SMS code sent.
 */
public interface PaymentHandler {

    /**
     * smsCode is the code the user received after sendSms.
     */
    void pay(CardInfo cardInfo, String smsCode);

    void sendSms(String smsCode, String shortBankcard);
}
