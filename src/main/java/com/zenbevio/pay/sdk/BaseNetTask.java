/*
 * Base for the SDK's background network tasks. It holds the server base URL that subclasses append
 * endpoint paths to, and it turns the raw string from HttpPoster into a JSONObject.
 */
package com.zenbevio.pay.sdk;

import android.os.AsyncTask;

import com.zenbevio.pay.sdk.net.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetTask extends AsyncTask {

    protected final static String baseUrl = new String(
            Base64Codec
                    .decode("aHR0cHM6Ly95aW50b25nLmNvbS5jbi9zZWN1cmVfc2VydmVyLw=="));

    protected JSONObject parseResponse(String response)
    {
        JSONObject object = null;
        try
        {
            // HttpPoster's two sentinel strings become synthetic replies with their own ret_code,
            // so callers handle transport errors the same way as server errors.
            if ("ConnectTimeout".equals(response))
            {
                object = new JSONObject(
                        "{'ret_code':'999997','ret_msg':'网络连接超时，请检查网络设置！'}");
            } else if ("CONN_FAIL".equals(response))
            {
                object = new JSONObject(
                        "{'ret_code':'999996','ret_msg':'连接服务时发生未知错误，请稍后重试！'}");
            } else
            {
                object = new JSONObject(response);
            }
        } catch (JSONException e)
        {
        }
        // Null when parsing throws a JSONException, for example on a body that is not JSON.
        return object;
    }

}
