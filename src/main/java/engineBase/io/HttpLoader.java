/*
 * Runs HTTP GET or POST requests on a background worker thread, optionally through a fixed proxy
 * address, and lets callers poll for the result. get or post stores the method and body, then
 * startRequest hands over the URL. The worker loop in run sees the non-null httpUrl, opens the
 * connection through openConnection, reads the body into a growing buffer, publishes it in
 * response and clears httpUrl. Callers poll getResponse or take the result with takeResponse. The
 * static useProxy and proxyConfigured flags are shared by every loader, and detectProxy and
 * testProxy set them by racing direct and proxied requests.
 */
package engineBase.io;

import engineBase.util.MathUtil;
import engineBase.debug.Log2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpLoader implements Runnable {
	public static final byte METHOD_GET = 0;
	public static final byte METHOD_POST = 1;
	
	//是否使用代理
	public static boolean useProxy = true;
	//是否配置代理设置，默认为false
	public static boolean proxyConfigured = false;
	
	/**
	 * Opened anew for each request by the worker thread.
	 */
	HttpURLConnection httpConnection;
	
	/**
	 * Cleared by stop so that the worker loop ends after its current request; startRequest starts
	 * a fresh thread when it finds this false.
	 */
	boolean threadRunning = false;
	
	/**
	 * run exits when this no longer names its own thread, so an older worker that is still looping
	 * quits once startThread replaces it.
	 */
	Thread workerThread = null;
	
	/**
	 * A non-null value means a request is pending; run clears it after each attempt, whether it
	 * succeeded or failed.
	 */
	String httpUrl = null;
	byte method = METHOD_GET;
	byte[] postBody = null;
	
	/**
	 * Written by the worker thread only on an HTTP 200 reply; callers poll it.
	 */
	byte[] response = null;
	
	/**
	 * Starting receive buffer size; run doubles the buffer whenever it fills.
	 */
	int blocksize = 1024 * 10;
	
	byte[] receiveBuffer = new byte[blocksize];
	
	boolean oneTimeUsed = false;
	
	public HttpLoader(int size) {
		blocksize = size;
		receiveBuffer = new byte[blocksize];
		startThread();
	}
	
	/**
	 * 设定是否使用代理
	 * 
	 * @param ip
	 *            测试站点地址
	 * @return 0代表使用代理，1代表不使用代理，负数代表代理设置失败
	 */
	public static int detectProxy(String ip) {
		// Tries a direct request first and a proxied one a second later; each poll checks the
		// direct loader first, so it wins when both have answered.
		String testIp = "http://" + ip;
		
		HttpLoader loaderProxy = new HttpLoader(1024 * 10);
		HttpLoader loaderDirect = new HttpLoader(1024 * 10);
		//先测试直连
		useProxy = false;
		loaderDirect.startRequest(testIp, false);
		MathUtil.pause(1000);
		//再测试代理
		useProxy = true;
		loaderProxy.startRequest(testIp, false);
		
		long t1 = System.currentTimeMillis();
		int tryTime = 10000;
		
		// Polls every 100 ms for up to 10 s; if proxyConfigured is already true the loop is
		// skipped and the result reflects the current useProxy.
		while (!proxyConfigured && (System.currentTimeMillis() - t1) < tryTime) {
			if (loaderDirect.getResponse() != null) {
				proxyConfigured = true;
				useProxy = false;
				break;
			}
			if (loaderProxy.getResponse() != null) {
				proxyConfigured = true;
				useProxy = true;
				break;
			}
			MathUtil.pause(100);
		}
		
		loaderDirect.stop();
		loaderProxy.stop();
		
		// Returns 0 for proxy and 1 for direct; on timeout it falls back to direct and returns -1.
		int ret = useProxy == true ? 0 : 1; 
		if (!proxyConfigured) {
			Log2.log("配置失败，默认使用直连！");
			proxyConfigured = true;
			useProxy = false;
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * 将连接地址转换成代理格式的地址
	 */
	public static String resolveUrl(String url, boolean isProxy) {
		int seperator = url.indexOf("//");
		int end = url.indexOf('/', seperator + 2);
		String onlineHost;
		String retUrl;
		if (end != -1) {
			onlineHost = (String)url.subSequence(seperator + 2, end);
			retUrl = "http://10.0.0.172:80";
			retUrl += url.substring(end);
		} else {
			onlineHost = url.substring(seperator + 2);
			retUrl = "http://10.0.0.172:80";
		}
		
		Log2.log("httpUrl = " + (isProxy ? retUrl : onlineHost));
		return isProxy ? retUrl : onlineHost;
	}
	
	public static HttpURLConnection openConnection(String url, byte method)
		throws IOException {
		HttpURLConnection ret;
		// Through the proxy, the request goes to the fixed address and the real host travels in
		// the X-Online-Host header.
		if (useProxy) {
			ret = (HttpURLConnection)new URL(resolveUrl(url, true)).openConnection();
			ret.setRequestProperty("X-Online-Host", resolveUrl(url, false));
		} else {
			ret = (HttpURLConnection)new URL(url).openConnection();
		}
		ret.setRequestMethod((method == METHOD_GET ? "GET" : "POST"));
		return ret;
	}
	
	/**
	 * 测试代理设置是否正确
	 * 
	 * @return true代表测试成功，false代表所有测试失败
	 */
	public static boolean testProxy() {
		int bufferSize = 1024 * 2;
		HttpLoader originalLoader = new HttpLoader(bufferSize);
		HttpLoader backupLoader = new HttpLoader(bufferSize);
		// Attempt one uses the current setting and, if that attempt gets no answer, the backup
		// uses the opposite one; the first loader to answer decides useProxy.
		boolean originalSettings = useProxy;
		boolean backupSettings = !useProxy;
		String url = "http://203.0.113.10:8080/newRes/0.dat";
		int tryTime = 10000;
		
		Log2.log("偿试1启动！代理设置：" + useProxy);
		originalLoader.startRequest(url, false);
		long t1 = System.currentTimeMillis();
		while (originalLoader.getResponse() == null
			&& ((System.currentTimeMillis() - t1) < tryTime)) {
			MathUtil.pause(100);
		}
		if (originalLoader.getResponse() != null) {
			originalLoader.takeResponse();
		}
		
		originalLoader.stop();
		
		//等待五秒后再测试备用代理设置,以防测试一的请求依然没有结束
		originalLoader.startRequest(url, false);
		MathUtil.pause(5000);
		
		useProxy = backupSettings;
		backupLoader.startRequest(url, false);
		t1 = System.currentTimeMillis();
		boolean success = false;
		// Waits up to 15 s for either loader, checking the first loader first.
		while (originalLoader.getResponse() == null
			&& (backupLoader.getResponse() == null)
			&& ((System.currentTimeMillis() - t1) < (tryTime + 5000))) {
			MathUtil.pause(100);
		}
		
		if (originalLoader.getResponse() != null) {
			success = true;
			originalLoader.takeResponse();
			useProxy = originalSettings;
			Log2.log("偿试1成功！代理设置：" + useProxy);
			proxyConfigured = true;
		} else if (backupLoader.getResponse() != null) {
			success = true;
			backupLoader.takeResponse();
			useProxy = backupSettings;
			Log2.log("偿试2成功！代理设置：" + useProxy);
			proxyConfigured = true;
		} else {
			//将没有返回的设置停掉,防止连接长时间停留
			originalLoader.stop();
			backupLoader.stop();
			success = false;
			Log2.log("所有测试失败！代理设置失败！");
		}
		return success;
	}
	
	private boolean startRequest(String url, boolean needCheckConfig) {
		boolean success = false;
		
		// Only post sets needCheckConfig, so a POST is refused until proxyConfigured is true,
		// while a GET goes ahead regardless.
		if (needCheckConfig && !proxyConfigured) {
			Log2.log("HTTP启动异常，代理未配置！请调用configAgent方法进行配置！");
			return success;
		}
		// Rejects a new URL while the previous request is still pending.
		if (hasPendingUrl()) { // whether url is not null
			return success;
		}
		
		// The old response is not cleared here; it is overwritten only when the next 200 reply
		// arrives.
		if (response != null) {
			Log2.log("缓冲数据非空，强制启动新请求！上一次响应数据丢失");
		}
		
		if (!threadRunning) {
			startThread();
		}
		
		httpUrl = url;
		success = true;
		return success;
	}
	
	private void startThread() {
		threadRunning = true;
		workerThread = new Thread(this);
		workerThread.start();
	}
	
	public boolean post(String url, byte[] body) {
		method = METHOD_POST;
		postBody = body;
		return startRequest(url, true);
	}
	
	public void stop() {
		threadRunning = false;
	}
	
	public boolean get(String url) {
		method = METHOD_GET;
		postBody = null;
		return startRequest(url, false);
	}
	
	public byte[] getResponse() {
		return response;
	}
	
	public byte[] takeResponse() {
		byte[] ret = response;
		response = null;
		return ret;
	}
	
	public boolean hasPendingUrl() {
		return httpUrl != null;
	}
	
	@Override
	public void run() {
		while (threadRunning && workerThread == Thread.currentThread()) {
			try {
				// Idle wait of about 300 ms between checks for a pending URL.
				if (httpUrl == null) {
					MathUtil.sleep(300);
					continue;
				}
				
				httpConnection = openConnection(httpUrl, method);
				// Output is enabled only for POST, so the body can be written before the response
				// is read.
				httpConnection.setDoOutput(method == METHOD_POST);
				httpConnection.setDoInput(true);
				// set timeout
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(30000);
				// set http header
				httpConnection.setRequestProperty("Connection", "Close");
				httpConnection.setRequestProperty("accept", "*/*");
				// 有POST数据
				if (method == METHOD_POST && postBody != null) {
					DataOutputStream dos = new DataOutputStream(
						httpConnection.getOutputStream());
					dos.write(postBody);
					dos.flush();
					dos.close();
				}
				
				httpConnection.getRequestProperty("location");
				InputStream httpInputStream = httpConnection.getInputStream();
				// A non-200 reply only logs its code, so response keeps whatever it held before.
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// get response
					DataInputStream dis = new DataInputStream(httpInputStream);
					int ch, index = 0;
					while ((ch = dis.read()) != -1) {
						// 缓冲区满时加倍扩容
						if (index == receiveBuffer.length) {
							// Example: with the default 10240-byte buffer, reaching index 10240
							// grows it to 20480 and keeps the bytes already read.
							receiveBuffer = java.util.Arrays.copyOf(receiveBuffer, index * 2);
						}
						receiveBuffer[index++] = (byte)ch;
					}
					// Copies just the bytes read, so response length equals the body length.
					response = new byte[index];
					System.arraycopy(receiveBuffer, 0, response, 0,
						response.length);
					dis.close();
				} else {
					Log2.log("HTTP请求得到异常响应码：" + httpConnection.getResponseCode()
						+ " | " + httpUrl);
				}
				
				if (httpInputStream != null) {
					httpInputStream.close();
				}
				
				// Clearing the URL marks the loader idle, so startRequest will accept the next
				// request.
				httpUrl = null;
				
				if (oneTimeUsed) {
					threadRunning = false;
				}
				
			} catch (Exception e) {
				Log2.log("HTTP连接异常：" + e.toString() + " | " + httpUrl);
				
				// Clears the URL on failure as well, so one failed request does not block later
				// ones.
				httpUrl = null;
				
				if (oneTimeUsed) {
					threadRunning = false;
				}
			}
		}
	}
	
}
