/*
 * Blocking GET and POST helpers built on the Apache HttpClient, plus httpAsync, which may show a
 * loading box and then runs the request on an HttpThread. Each request yields a string: the body
 * on status 200, otherwise text starting with "-1`". The byte constants are the what codes that
 * resultHandler switches on when HttpThread posts a result.
 */
package scriptAPI;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import valneRen.game.MessageBox;

public class HttpUtil{
	
	/**
	 * Used as Message.what by HttpThread and matched by resultHandler.
	 */
	public static final byte MSG_ORDER_RESULT = 0x0A;
	public static final byte MSG_SCRIPT_STATE = 0x0C;
	public static final byte MSG_BAORUAN_RUBY = 0x0B;
	public static final byte MSG_360_CHARGE = 0x0D;
	public static final byte MSG_CHARGE_URL = 0x0E;
	
	/**
	 * GET请求
	 * @param url
	 * @param params
	 * @return String
	 */
	public static String httpGet(String url, Map params){
		String rs;
		try{
			// With no params the URL is used unchanged. Otherwise keys are appended raw and String
			// values URL-encoded, e.g. "a?x=1" with {k:"v w"} becomes "a?x=1&k=v+w&" before
			// trimming.
			if (params != null && params.size() != 0) {
				StringBuffer paramStrBuffer = new StringBuffer(url);
				if(url.indexOf("?") == -1){
					paramStrBuffer.append("?");
	            }else{
	            	paramStrBuffer.append("&");
	            }
				Set keys = params.keySet();
				for(Iterator i = keys.iterator(); i.hasNext();) {
					String key = (String) i.next();
					String value = (String) params.get(key);
					paramStrBuffer.append(key + "=" + URLEncoder.encode(value, "utf-8")).append("&");
				}
				String paramStr = paramStrBuffer.toString();
				// Drops the trailing ampersand, giving "a?x=1&k=v+w" in the example.
				url = paramStr.substring(0, paramStr.length()-1);
			}
			
			HttpGet request = new HttpGet(url);
	        HttpResponse response = new DefaultHttpClient().execute(request);
	        if(response.getStatusLine().getStatusCode()==200){
	            rs = EntityUtils.toString(response.getEntity(),"UTF-8");
	        }else{
	        	// A non-200 status is reported as text carrying the code, not thrown.
	        	rs = "-1`网络连接异常 code=" + response.getStatusLine().getStatusCode();
	        }
		}catch(Exception e){
			// Any exception, including encoding or network failure, becomes "-1`" followed by its
			// message.
			rs = "-1`异常" + e.getMessage();
		}
        return rs;
    }
	
	public static void warmUp() {
	}
	
    /**
     * Bound to the main looper, so results posted from HttpThread are handled on the UI thread.
     */
    public static Handler resultHandler = new PayResultHandler();
	
	public static void httpAsync(String url, Map params, byte what, String method, String loadMsg){
		// The loading box and its 30000 timeout appear only for a non-empty loadMsg; the call
		// returns at once and the result arrives through resultHandler.
		if(loadMsg != null && !"".equals(loadMsg)){
			MessageBox.showLoading(loadMsg);
			MessageBox.setTimeout(30000);
		}
		new HttpThread(url, params, what, method).start();
	}
	
	/**
	 * POST请求
	 * @param url
	 * @param params
	 * @return String
	 */
	public static String httpPost(String url, Map params){
		HttpPost request = new HttpPost(url);
		List nvps = new ArrayList();
		// params must not be null here: keySet is called before the try, unlike httpGet, which
		// accepts null.
		Set keys = params.keySet();
		for(Iterator i = keys.iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = (String) params.get(key);
			nvps.add(new BasicNameValuePair(key, value));
		}
		String rs;
		try{
			// Form fields are sent as a UTF-8 URL-encoded body.
			request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(request);
			if(response.getStatusLine().getStatusCode() == 200){
				rs = EntityUtils.toString(response.getEntity(), "UTF-8");
			}else{
				rs = "-1`网络连接异常 code=" + response.getStatusLine().getStatusCode();
			}
		}catch(Exception e){
			rs = "-1`异常" + e.getMessage();
		}
		return rs;
    }
}
