/*
 * Implements PaymentHandler by starting one-shot AsyncTasks for the wrapped payment, passing its
 * context, order and token along with the caller's card or SMS data.
 */
package com.zenbevio.pay.sdk;

import android.os.SystemClock;

import com.zenbevio.pay.sdk.model.CardInfo;

final class PaymentDispatcher implements PaymentHandler {

    final AbstractPayment payment;

    PaymentDispatcher(AbstractPayment payment) {
        this.payment = payment;
    }

    /**
     * 执行支付任务
     */
    @Override
    public final void pay(CardInfo cardInfo, String smsCode) {
        new PayTask(this, payment.mContext, payment.mPayOrder, payment.mToken, cardInfo, smsCode)
                .execute(new Void[0]);
    }

    /**
     * 执行发送短信验证任务
     */
    @Override
    public final void sendSms(String smsCode, String shortBankcard) {
        // lastSendSmsTime is static, so the throttle is shared by all payments, and zero means no
        // SMS has been sent yet. With a last send at 10000 ms, a call at 65000 ms is silently
        // dropped (55000 < 60000) and no callback fires.
        long current = SystemClock.elapsedRealtime();
        // 距上次发送不足 60 秒时不再发送
        if (AbstractPayment.lastSendSmsTime == 0
                || (current - AbstractPayment.lastSendSmsTime) >= 60000) {
            AbstractPayment.lastSendSmsTime = SystemClock.elapsedRealtime();
            new SendSmsTask(this, payment.mContext, payment.mPayOrder, payment.mToken, smsCode,
                    shortBankcard)
                    .execute(new Void[0]);
        }
    }
}
