/*
 * Each lookup resolves a resource name to its id with Resources.getIdentifier in the context's
 * package; getIdentifier returns 0 when no such resource exists.
 */
package com.fentenix.ui.resource;

import android.content.Context;

/**
 * Looks resources up by name in the application's package.
 */
public class ResourceUtil {
	public static int getLayout(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * A missing name gives id 0, for which Context.getString throws Resources.NotFoundException.
	 */
	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}
}
