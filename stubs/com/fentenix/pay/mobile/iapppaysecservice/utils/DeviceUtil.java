package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the pay SDK's device helpers: the network state, a result notification, and the
 * device ids (the Android id, then the serial).
 */
public class DeviceUtil {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNotification(Activity activity, String msg) {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("pay", "pay", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(activity, "pay");
		} else {
			builder = new Notification.Builder(activity);
		}
		nm.notify(1, builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentText(msg).build());
	}

	public static String getPrimaryDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getFallbackDeviceId(Context context) {
		return Build.SERIAL;
	}
}
