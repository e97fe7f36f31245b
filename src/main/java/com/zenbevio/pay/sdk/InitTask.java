/*
 * Background task that posts an order-initialisation request (transcode 6001) to llwalletInit.htm
 * and returns the parsed reply. The request body combines device identifiers from DeviceInfo, a
 * machine id encoded from the partner and user ids, the partner's signature fields and the order
 * details from PayOrder. doInBackground builds the body, sends it through HttpPoster and converts
 * the reply with parseResponse, so the task's result is a JSONObject or null.
 */
package com.zenbevio.pay.sdk;

import android.content.Context;

import com.zenbevio.pay.sdk.net.DeviceIdEncoder;
import com.zenbevio.pay.sdk.net.DeviceInfo;
import com.zenbevio.pay.sdk.net.HttpPoster;
import com.zenbevio.pay.sdk.model.PayOrder;

import org.json.JSONObject;

class InitTask extends BaseNetTask {

    private final static String initUrl = baseUrl + "/llwalletInit.htm";
    private final PayOrder order;
    private final Context context;

    public InitTask(Context context, PayOrder order) {
        this.order = order;
        this.context = context;
    }

    /**
     * Fields are added in order. Any exception, such as a failed UTF-8 encoding or a JSON error,
     * stops the filling and returns whatever fields were already put.
     */
    private JSONObject buildInitParams(PayOrder order) {
        JSONObject object = new JSONObject();
        try
        {
            object.put("transcode", "6001");
            object.put("imei_request",
                    DeviceInfo.from(context).getImei());
            object.put("imsi_request",
                    DeviceInfo.from(context).getImsi());
            object.put("mac_request",
                    DeviceInfo.from(context).getMac());
            object.put("ver_app", "1.0");
            object.put("flag_chn", "1");
            // The machine id is the encoder's output for the UTF-8 bytes of oid_partner followed
            // directly by user_id; for example, partner "P1" and user "U9" give the bytes of
            // "P1U9".
            object.put(
                    "machine_id",
                    DeviceIdEncoder.getInstance().encode(
                            (order.getOid_partner() + order.getUser_id())
                                    .getBytes("UTF-8")));
            object.put("oid_partner", order.getOid_partner());
            object.put("partner_sign_type", order.getSign_type());
            object.put("partner_sign", order.getSign());

            object.put("oid_userno", order.getOid_userno());
            object.put("pay_chnl", "10");

            object.put("busi_partner", order.getBusi_partner());
            object.put("no_order", order.getNo_order());
            object.put("dt_order", order.getDt_order());
            object.put("name_goods", order.getName_goods());
            object.put("money_order", order.getMoney_order());
            object.put("info_order", order.getInfo_order());
            object.put("notify_url", order.getNotify_url());
            object.put("valid_order", order.getValid_order());
        } catch (Exception e)
        {

        }
        return object;
    }

    @Override
    protected Object doInBackground(Object... paramArrayOfParams)
    {
        JSONObject object = buildInitParams(order);
        return parseResponse(HttpPoster.post(initUrl, object));
    }
}
