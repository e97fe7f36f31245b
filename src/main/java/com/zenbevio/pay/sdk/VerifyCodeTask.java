/*
 * Background task that asks the server to send an SMS verification code for a card payment
 * (transcode 6008, verifyCodeSend.htm). It keeps the order, token, SMS code and short card number
 * given at construction and builds the request body from them plus device identifiers. It then
 * posts the body through HttpPoster and returns parseResponse's JSONObject, or null when the reply
 * cannot be parsed.
 */
package com.zenbevio.pay.sdk;

import android.content.Context;

import com.zenbevio.pay.sdk.net.DeviceIdEncoder;
import com.zenbevio.pay.sdk.net.DeviceInfo;
import com.zenbevio.pay.sdk.net.HttpPoster;
import com.zenbevio.pay.sdk.model.PayOrder;

import org.json.JSONObject;

public class VerifyCodeTask extends BaseNetTask {

    private final static String verifyUrl = baseUrl + "/verifyCodeSend.htm";

    private final Context context;
    private final String token;
    private final PayOrder order;
    private final String smsCode;
    private final String shortBankcard;

    public VerifyCodeTask(Context context, PayOrder order, String token, String smsCode,
            String shortBankcard) {
        this.context = context;
        this.token = token;
        this.order = order;
        this.smsCode = smsCode;
        this.shortBankcard = shortBankcard;
    }

    /**
     * Fields are added in order until an exception is thrown, and any exception is swallowed, so
     * the posted object can lack the later fields.
     */
    private JSONObject buildSmsParams(PayOrder order, String token, String smsCode,
            String shortBankcard) {
        JSONObject object = new JSONObject();
        try
        {
            object.put("transcode", "6008");
            object.put("imei_request",
                    DeviceInfo.from(context).getImei());
            object.put("imsi_request",
                    DeviceInfo.from(context).getImsi());
            object.put("mac_request",
                    DeviceInfo.from(context).getMac());
            object.put("ver_app", "1.0");
            object.put("flag_chn", "1");
            // Same machine id derivation as the init request: oid_partner then user_id, UTF-8
            // encoded, passed to DeviceIdEncoder.
            object.put(
                    "machine_id",
                    DeviceIdEncoder.getInstance().encode(
                            (order.getOid_partner() + order.getUser_id())
                                    .getBytes("UTF-8")));
            object.put("token", token);
            object.put("pay_chnl", "10");
            object.put("oid_userno", order.getOid_userno());
            object.put("tno_smscd", smsCode);
            object.put("id_msg", "nocard_pay");
            object.put("short_bankcard", shortBankcard);

        } catch (Exception e)
        {

        }
        return object;
    }

    protected JSONObject sendRequest(Void... paramArrayOfParams) {
        JSONObject object = buildSmsParams(order, token, smsCode, shortBankcard);
        return parseResponse(HttpPoster.post(verifyUrl, object));
    }

    @Override
    protected Object doInBackground(Object... paramArrayOfParams) {
        // The cast holds because callers pass a Void array to execute, as PaymentDispatcher does;
        // sendRequest never reads the array.
        return sendRequest((Void[]) paramArrayOfParams);
    }
}
