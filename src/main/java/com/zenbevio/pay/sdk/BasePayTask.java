package com.zenbevio.pay.sdk;

import android.content.Context;

import com.zenbevio.pay.sdk.model.CardInfo;
import com.zenbevio.pay.sdk.model.PayOrder;
import com.zenbevio.pay.sdk.net.DeviceIdEncoder;
import com.zenbevio.pay.sdk.net.DeviceInfo;
import com.zenbevio.pay.sdk.net.HttpPoster;

import org.json.JSONObject;

/**
 * Pays the order with a bank card and the SMS code the user received: one signed JSON POST, built
 * like VerifyCodeTask's, whose parsed reply (or null) is the task's result. The first commit names
 * neither the payment's transcode nor its path; 6009 and /bankCardPay.htm are chosen here.
 */
public class BasePayTask extends BaseNetTask {

    /**
     * baseUrl is the inherited server base, and the path is appended to it.
     */
    private final static String payUrl = baseUrl + "/bankCardPay.htm";

    private final Context context;
    private final PayOrder order;
    private final String token;
    private final CardInfo cardInfo;
    private final String smsCode;

    public BasePayTask(Context context, PayOrder order, String token, CardInfo cardInfo,
            String smsCode) {
        this.context = context;
        this.order = order;
        this.token = token;
        this.cardInfo = cardInfo;
        this.smsCode = smsCode;
    }

    private JSONObject buildPayParams() {
        JSONObject object = new JSONObject();
        // One try covers every put: a put that throws ends the filling, and every field after it
        // is left out too.
        try {
            DeviceInfo device = DeviceInfo.from(context);
            object.put("transcode", "6009");
            object.put("imei_request", device.getImei());
            object.put("imsi_request", device.getImsi());
            object.put("mac_request", device.getMac());
            object.put("ver_app", "1.0");
            object.put("flag_chn", "1");
            // Built from the order, not the device: oid_partner then user_id, so "P1" and "U9"
            // give the bytes of "P1U9", sent as "UDFVOQ==". A null id becomes the text "null".
            object.put("machine_id", DeviceIdEncoder.getInstance().encode(
                    (order.getOid_partner() + order.getUser_id()).getBytes("UTF-8")));
            // org.json removes a key that is put with a null value, so any null field is absent
            // from the request.
            object.put("token", token);
            object.put("pay_chnl", "10");
            object.put("oid_partner", order.getOid_partner());
            object.put("oid_userno", order.getOid_userno());
            object.put("no_order", order.getNo_order());
            object.put("money_order", order.getMoney_order());
            object.put("card_no", cardInfo.getCard_no());
            object.put("acct_name", cardInfo.getAcct_name());
            object.put("id_no", cardInfo.getId_no());
            object.put("bind_mob", cardInfo.getBind_mob());
            object.put("verify_code", smsCode);
        } catch (Exception e) {
            // As in the other tasks, a field that fails is left out and the rest is sent.
        }
        return object;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on the background thread; the reply is parsed there as well.
        return parseResponse(HttpPoster.post(payUrl, buildPayParams()));
    }
}
