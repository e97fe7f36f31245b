/*
 * Runs the SMS verification-code request from VerifyCodeTask and reports it to the payment's
 * callback. onSendSms is called before the request, and onSendSmsSuccess or onSendSmsFail is
 * called after it.
 */
package com.zenbevio.pay.sdk;

import android.content.Context;

import com.zenbevio.pay.sdk.model.PayOrder;

import org.json.JSONObject;

final class SendSmsTask extends VerifyCodeTask {

    final PaymentDispatcher dispatcher;

    SendSmsTask(PaymentDispatcher paymentDispatcher, Context context, PayOrder order, String token,
            String smsCode, String shortBankcard) {
        super(context, order, token, smsCode, shortBankcard);
        this.dispatcher = paymentDispatcher;
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject resultObject = (JSONObject) result;
        // A null result from parseResponse is reported as failure 999995. Otherwise only ret_code
        // 000000 is success, and on failure the server's ret_code and ret_msg are passed on.
        if (resultObject != null)
        {
            String ret_code = resultObject.optString("ret_code", "");
            String ret_msg = resultObject.optString("ret_msg", "");
            if (ret_code.equals("000000")) {
                if (dispatcher.payment.mCallBack != null)
                    dispatcher.payment.mCallBack.onSendSmsSuccess();
            } else {
                if (dispatcher.payment.mCallBack != null)
                    dispatcher.payment.mCallBack.onSendSmsFail(ret_code, ret_msg);
            }
        } else {
            if (dispatcher.payment.mCallBack != null)
                dispatcher.payment.mCallBack.onSendSmsFail("999995", "未知异常");
        }
    }

    @Override
    protected final void onPreExecute() {
        // Each callback call is skipped while mCallBack is null, so the request still runs for a
        // payment without a callback.
        if (dispatcher.payment.mCallBack != null)
            dispatcher.payment.mCallBack.onSendSms();
    }

}
