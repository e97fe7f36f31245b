/*
 * Background thread that performs one HTTP request through HttpUtil. It posts the returned text to
 * HttpUtil.resultHandler, tagged with the caller's what code, so the matching case runs on the
 * main thread.
 */
package scriptAPI;

import android.os.Message;

import java.util.Map;

public class HttpThread extends Thread{

	private String url;
	private Map params;
	private byte what;
	private String method;
	
	public HttpThread(){
		
	}
	public HttpThread(String url, Map params, byte what, String method){
		this.url = url;
		this.params = params;
		this.what = what;
		this.method = method;
	}
	
	public void setWhat(byte what) {
		this.what = what;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setParams(Map params) {
		this.params = params;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	@Override
	public void run() {
		String str = null;
		// Only the exact lowercase "post" chooses POST; any other value, including null, sends a
		// GET.
		if("post".equals(method)){
			str = HttpUtil.httpPost(url, params);
		}else{
			str = HttpUtil.httpGet(url, params);
		}
		Message msg = new Message();
		// obj holds the response body or HttpUtil's "-1`"-prefixed error text.
		msg.obj = str;
		msg.what = what;
		HttpUtil.resultHandler.sendMessage(msg);
	}
	
}
