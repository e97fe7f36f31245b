/*
 * Handles payment-result messages on the Looper it is given. When msg.what is 1, it hides the
 * progress indicator, extracts the resultStatus value from the result text and shows one of three
 * prompts: a sign-check failure, success on status 9000, or failure with the status logged. If the
 * text cannot be parsed, it shows the raw result text instead. Other exceptions are printed and do
 * not escape the handler.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.android.appDemo4.ResultChecker;
import com.alipay.android.appDemo4.q;

final class AlipayResultHandler extends Handler {
	AlipayResultHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
	    try{
		    String strRet;
		    strRet = (String) msg.obj;
		    Log.i("sysout", "支付结果：" + strRet);
		    
		    switch (msg.what) {
		    case 1:
		      AlipayHelper.dismissProgress();
		      q.a(AlipayHelper.logTag, strRet);
		      try {
		        int imei = strRet.indexOf("resultStatus=");
		        // Example: for "resultStatus={9000};memo={...}" the match is at 0, the value
		        // starts at 0+14 and ends before "};memo=", which gives "9000". If "};memo=" is
		        // missing, substring throws and the catch below shows the raw text.
		        String imsi = strRet.substring("resultStatus={".length() + imei, strRet.indexOf("};memo="));
		        ResultChecker resultChecker = new ResultChecker(strRet);
		        // imei is reused to hold ResultChecker's a() result; a value of 1 takes the
		        // check_sign_failed branch before the status is compared.
		        imei = resultChecker.a();
		        if (imei == 1)
		          q.a((Activity) AlipayHelper.context, "提示", AlipayHelper.context.getResources().getString(AlipayHelper.context.getResources().getIdentifier("check_sign_failed", "string", AlipayHelper.context.getPackageName())), 
		            android.R.drawable.ic_dialog_alert);
		        else if (imsi.equals("9000"))
		          q.a((Activity) AlipayHelper.context, "提示", "支付成功。", AlipayHelper.context.getResources().getIdentifier("infoicon", "drawable", AlipayHelper.context.getPackageName()));
		        else {
		          Log.i(AlipayHelper.logTag, "支付失败，系统代码：" + imsi);
		          q.a(
		            (Activity) AlipayHelper.context, 
		            "提示", 
		            "支付失败。", 
		            AlipayHelper.context.getResources().getIdentifier("infoicon", "drawable", AlipayHelper.context.getPackageName()));
		        }
		      } catch (Exception e) {
		        e.printStackTrace();
		        q.a(
		          (Activity) AlipayHelper.context, 
		          "提示", 
		          strRet, 
		          AlipayHelper.context.getResources().getIdentifier("infoicon", "drawable", AlipayHelper.context.getPackageName()));
		      }
		    }
		    
		    // This runs for every message, so a code other than 1 gets no other handling.
		    super.handleMessage(msg); 
	    }catch( Exception ex )
		{
			ex.printStackTrace();
		}			
	}
}
