/*
 * Gets a string resource by name, passing straight through to ResourceUtil.getString.
 */
package com.fentenix.ui.res;

import android.content.Context;

import com.fentenix.ui.resource.ResourceUtil;

public class UiResources {
	public static String getString(Context context, String name) {
		return ResourceUtil.getString(context, name);
	}
}
