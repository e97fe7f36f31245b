package com.zenbevio.pay.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.zenbevio.pay.sdk.model.PayOrder;

import org.json.JSONObject;

/**
 * One wallet payment: the context, the order, the token the wallet server gave at init and the
 * callback that hears how the requests went (on the UI thread).
 */
public abstract class AbstractPayment {

    /** Results of the payment's requests; codes and messages are the server's ret_code and ret_msg. */
    public interface CallBack {
        void onPay();
        void onPaySuccess(JSONObject result);
        void onPayFail(String code, String msg);
        void onSendSms();
        void onSendSmsSuccess();
        void onSendSmsFail(String code, String msg);
    }

    /** elapsedRealtime of the last SMS send, 0 before any: one send per 60 s for the whole SDK. */
    static long lastSendSmsTime;

    final Context mContext;
    final PayOrder mPayOrder;
    final String mToken;
    final CallBack mCallBack;

    /**
     * The token should come from the init reply for this same order.
     */
    protected AbstractPayment(Context context, PayOrder payOrder, String token, CallBack callBack) {
        mContext = context;
        mPayOrder = payOrder;
        mToken = token;
        mCallBack = callBack;
    }

    /**
     * Starts the wallet initialisation request (6001) for an order; the task's result (get()) is
     * the server's parsed reply, whose "token" a payment of the order is made with, or null.
     */
    public static AsyncTask init(Context context, PayOrder order) {
        // execute() runs on AsyncTask's default executor; get() blocks, so wait for the token off
        // the UI thread.
        return new InitTask(context, order).execute();
    }

    /** Pays this payment and sends its SMS code, reporting to its callback on the UI thread. */
    public final PaymentHandler getPaymentHandler() {
        // A new dispatcher on every call, sharing the SDK-wide SMS limit.
        return new PaymentDispatcher(this);
    }
}
