package com.fentenix.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the pay SDK's channel lookup: the channel id ("acid") is the application's
 * meta-data value "acid" when the manifest has one, otherwise null.
 */
public class ChannelUtil {
	private static String refer;
	private static boolean read;

	public static void init() {
		read = false;
	}

	public static String getRefer(Context context) {
		if (!read) {
			read = true;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				refer = info.metaData == null ? null : info.metaData.getString("acid");
			} catch (PackageManager.NameNotFoundException e) {
				refer = null;
			}
		}
		return refer;
	}
}
