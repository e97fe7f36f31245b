/*
 * Submits a prepaid-card payment to a fixed gateway in one blocking HTTP POST, so on Android it
 * must run off the main thread. submitPayment builds the card field through logDesInput. It then
 * signs, with md5Hex, a concatenation of the version, merchant id, amount, order id, card field,
 * verify type and MD5 key. It posts the fields as a URL-encoded form and returns the gateway's
 * response code from a response header. Caught network failures return the exception message
 * instead.
 */
package scriptAPI.extAPI;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ShenzhoufuPayClient {
	/**
	 * 版本号
	 */
	private static final String VERSION = "3";
	/**
	 * 商戶號
	 */
	private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
	/**
	 * 用户名-非必填
	 */
	private static final String USER_NAME = "";
	/**
	 * 用户邮件-非必填
	 */
	private static final String USER_MAIL = "";
	/**
	 * 私有域-非必填
	 */
	private static final String PRIVATE_FIELD = "";
	/**
	 * 验证类型
	 */
	private static final String VERIFY_TYPE = "1";
	/**
	 * 商戶DES密鑰
	 */
	private static final String DES_KEY = "YOUR_DES_KEY";
	/**
	 * 商戶MD5密鑰
	 */
	private static final String MD5_KEY = "YOUR_MD5_KEY";
	/**
	 * 支付網關
	 */
	private static final String GATEWAY_URL = "http://pay3.shenzhoufu.com/interface/version3/serverconnszx/entry-noxml.aspx";
	/**
	 * 签名串-非必填
	 */
	private static final String SIGN_STRING = "";

	/**
	 * MD5签名
	 * 
	 * @param str
	 * @return 签名后的内容
	 */
	public static String md5Hex(String str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// If the MD5 algorithm is unavailable, the signature is an empty string instead of an
			// exception.
			return "";
		}

		// Each char keeps only its low 8 bits, so for characters up to 0xFF the digest equals that
		// of the text's ISO-8859-1 bytes.
		char[] sc = str.toCharArray();
		byte[] by = new byte[sc.length];
		for (int i = 0; i < sc.length; i++) {
			by[i] = (byte) sc[i];
		}
		byte[] digest = md.digest(by);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF maps a negative byte into 0-255, so -1 becomes 255 and prints
			// "ff". The leading zero for values below 16 keeps two digits per byte, so 10 prints
			// "0a", and the result is always 32 lowercase hex characters.
			int nvp = digest[i] & 0xFF;
			if (nvp < 16) {
				sb.append("0");
			}
			String valueHex = Integer.toHexString(nvp);
			sb.append(valueHex);
		}
		String out = sb.toString();
		return out;
	}

	/**
	 * 打印卡信息（卡密码已隐去）
	 * 
	 * @param cardNumber
	 *            - 卡号
	 * @param cardPass
	 *            - 卡密码
	 * @param cardPrice
	 *            - 卡面值（单位：元）
	 * @param key
	 *            - DES密钥（未使用）
	 * @return 空字符串
	 */
	public static String logDesInput(String cardNumber, String cardPass,
			String cardPrice, String key) {
		// For card "123" and price "50" this prints "DES String:123@***@50" to standard output.
		String desStr = cardNumber + "@***@" + cardPrice;
		System.out.println("DES String:" + desStr);
		return "";
	}

	/**
	 * 提交支付信息
	 * 
	 * @param orderCode
	 *            - 订单编号
	 * @param orderAmount
	 *            - 订单金额(单位：元)
	 * @param cardNumber
	 *            - 卡号
	 * @param cardPass
	 *            - 卡密码
	 * @param cardPrice
	 *            - 卡面值（单位：元）
	 * @param cardType
	 *            卡类型
	 * @return 在线支付网关返回信息
	 */
	public static String submitPayment(String orderCode, String orderAmount,
			String cardNumber, String cardPass, String cardPrice, String cardType) {

		String responseCode = "";
		try {
			String desStr = logDesInput(cardNumber, cardPass, cardPrice,
					DES_KEY);
			// Because logDesInput returns "", the card part adds nothing. With amount "10" and
			// order "A1", the signed text is "3", MERCHANT_ID, "10", "A1", "1" and MD5_KEY joined
			// in that order. The key is only hashed and is never sent as a field.
			String str = VERSION + MERCHANT_ID + orderAmount + orderCode
					+ desStr + VERIFY_TYPE + MD5_KEY;// 原始签名串
			String md5String = md5Hex(str);
			String urlPath = GATEWAY_URL;
			HttpClient conn = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlPath);

			// 拼装参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("version", VERSION));
			params.add(new BasicNameValuePair("merId", MERCHANT_ID));
			params.add(new BasicNameValuePair("payMoney", orderAmount));
			params.add(new BasicNameValuePair("orderId", orderCode));
			params.add(new BasicNameValuePair("returnUrl", ""));
			// cardInfo carries the same desStr that went into the signature, so the posted field
			// and the signed text agree.
			params.add(new BasicNameValuePair("cardInfo", desStr));
			params.add(new BasicNameValuePair("merUserName", USER_NAME));
			params.add(new BasicNameValuePair("merUserMail", USER_MAIL));
			params.add(new BasicNameValuePair("privateField", PRIVATE_FIELD));
			params.add(new BasicNameValuePair("verifyType", VERIFY_TYPE));
			params.add(new BasicNameValuePair("cardTypeCombine", cardType));
			params.add(new BasicNameValuePair("md5String", md5String));
			params.add(new BasicNameValuePair("signString", SIGN_STRING));

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse resp = conn.execute(httpPost);

			// 从http的头部取出 接口的返回码
			Header[] headers = resp.getAllHeaders();
			// The first header named exactly szfResponseCode wins; if no such header is present,
			// the method returns the initial empty string.
			for (Header header : headers) {
				if ("szfResponseCode".equals(header.getName())) {
					responseCode = header.getValue();
					break;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// getMessage can be null, so a failure may return null instead of a code.
			responseCode = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			responseCode = e.getMessage();
		}
		return responseCode;
	}
}
