/*
 * Reports a payment request's progress to the callback held on the dispatcher's payment. onPay is
 * called before the background work starts, and onPaySuccess or onPayFail is called with the
 * result afterwards on the UI thread.
 */
package com.zenbevio.pay.sdk;

import android.content.Context;

import com.zenbevio.pay.sdk.model.CardInfo;
import com.zenbevio.pay.sdk.model.PayOrder;

import org.json.JSONObject;

final class PayTask extends BasePayTask {

    final PaymentDispatcher dispatcher;

    PayTask(PaymentDispatcher paymentDispatcher, Context context, PayOrder order, String token, CardInfo cardInfo,
            String smsCode) {
        super(context, order, token, cardInfo, smsCode);
        this.dispatcher = paymentDispatcher;
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject resultObject = (JSONObject) result;
        // A null result, from unparseable replies, is reported as failure 999995. Otherwise only
        // ret_code 000000 is success. A missing code reads as an empty string and so fails, with
        // the server's ret_code and ret_msg passed on.
        if (resultObject != null)
        {
            String ret_code = resultObject.optString("ret_code", "");
            String ret_msg = resultObject.optString("ret_msg", "");
            if (ret_code.equals("000000")) {
                if (dispatcher.payment.mCallBack != null)
                    dispatcher.payment.mCallBack.onPaySuccess(resultObject);
            } else {
                if (dispatcher.payment.mCallBack != null)
                    dispatcher.payment.mCallBack.onPayFail(ret_code, ret_msg);
            }
        } else {
            if (dispatcher.payment.mCallBack != null)
                dispatcher.payment.mCallBack.onPayFail("999995", "未知异常");
        }
    }

    @Override
    protected final void onPreExecute() {
        if (dispatcher.payment.mCallBack != null)
            dispatcher.payment.mCallBack.onPay();
    }
}
