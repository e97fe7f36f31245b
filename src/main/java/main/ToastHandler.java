/*
 * Shows the string stored under the bundle key "toast_msg" as a long toast on the main activity.
 * Null or empty text shows nothing, and code 100 and every other code take the same steps.
 */
package main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		String toastText;
		if(msg.what == 100)
		{
			toastText = msg.getData().getString("toast_msg");
			if(toastText != null && !toastText.equals(""))
			{
				Toast.makeText(MainMIDlet.instance, toastText, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			toastText = msg.getData().getString("toast_msg");
			if(toastText != null && !toastText.equals(""))
			{
				Toast.makeText(MainMIDlet.instance, toastText, Toast.LENGTH_LONG).show();
			}
		}
	}
}
