/*
 * Signs a JSON request with JsonSigner and a key decoded at class load, posts it as a UTF-8 JSON
 * body with the shared HttpClient, and returns the response body as one string. Transport failures
 * come back as the sentinel strings ConnectTimeout and CONN_FAIL, which BaseNetTask.parseResponse
 * recognises.
 */
package com.zenbevio.pay.sdk.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpPoster {
    private final static String encodedKey = new String(
            Base64Codec
                    .decode("MzQzNzMyMzMzNDMzMzgzNzM3MzkzMDMzMzMzMTMyMzUzODM1MzY="));

    public static String post(String url, JSONObject json)
    {
        JSONObject object = JsonSigner.sign(json, encodedKey);

        String responseData;

        HttpClient client = HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
        HttpEntity entity;

        // Preset so that a connect or socket timeout, whose catch blocks leave it unchanged,
        // returns ConnectTimeout; any other exception overwrites it with CONN_FAIL.
        responseData = "ConnectTimeout";
        try
        {
            entity = new StringEntity(object.toString(), "UTF-8");
            httpPost.setEntity(entity);

            HttpResponse response = client.execute(httpPost);

            entity = response.getEntity();

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    entity.getContent()));

            StringBuffer sb = new StringBuffer();
            String line;

            // readLine strips line terminators, so the lines are joined with nothing between them.
            for (line = in.readLine(); line != null; line = in.readLine())
            {
                sb.append(line);
            }

            responseData = sb.toString();

        } catch (ConnectTimeoutException e)
        {

        } catch (SocketTimeoutException e)
        {

        } catch (Exception e)
        {
            responseData = "CONN_FAIL";
        }

        return responseData;
    }
}
