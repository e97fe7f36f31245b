/*
 * Builds pieces of an order string for a payment flow. Only getSignType and getCharset return
 * content, as fixed quoted key=value pairs. The parameter, key-value and private-key builders
 * return empty strings, and init, release and dismissProgress do nothing.
 */
package scriptAPI.extAPI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class AlipayOrderBuilder
{
  public static boolean busy;
  private static Context hostContext = null;
  private static Context appContext;
  public static String orderInfo;
  private final Handler handler = new CallbackHandler(this);
  
  private ProgressDialog progressDialog = null;
 
  public static void init()
  {
  }
  
  public static void release() {
	  
  }

  String getSignType()
  {
    return "sign_type=\"RSA\"";
  }

  String getParamByIndex(int paramIndex) {

	  return "";
  }

  String getCharset() {
    return "charset=\"utf-8\"";
  }
  String buildKeyValue(String key, String value) {
	  return "";
  }

  String getPrivateKey()
  {
    return "";
  }

  void dismissProgress() {
  }
}
