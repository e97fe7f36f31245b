/*
 * Supplies one shared Apache HttpClient for HttpPoster, created on the first call and returned
 * unchanged afterwards. The client speaks HTTP/1.1 with UTF-8 content and uses 40-second limits.
 * It routes http on port 80 and https on port 443 through a thread-safe connection manager, so
 * concurrent tasks can share it.
 */
package com.zenbevio.pay.sdk.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {

    /**
     * Read and written only inside the class-level synchronized getClient, so a single client is
     * built even under concurrent first calls.
     */
    private static HttpClient client = null;

    public synchronized static HttpClient getClient() {
        SSLSocketFactory sf = null;
        try
        {
            // The argument is the trust store; null makes the factory use the default trust
            // managers, and host names must then match the certificate strictly.
            sf = new SSLSocketFactory((KeyStore) null);
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (KeyManagementException e)
        {

        }
        catch (NoSuchAlgorithmException | UnrecoverableKeyException
                | KeyStoreException e)
        {

        }

        if (client == null)
        {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // The ConnManagerParams timeout bounds the wait for a pooled connection; the other two
            // bound connecting and each socket read, all in milliseconds.
            ConnManagerParams.setTimeout(params, 40000);
            HttpConnectionParams.setConnectionTimeout(params, 40000);
            HttpConnectionParams.setSoTimeout(params, 40000);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schReg.register(new Scheme("https", sf, 443));

            ClientConnectionManager conManager = new ThreadSafeClientConnManager(
                    params, schReg);
            client = new DefaultHttpClient(conManager, params);
        }

        return client;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
