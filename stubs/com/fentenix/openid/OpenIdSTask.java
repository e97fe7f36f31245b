package com.fentenix.openid;

import android.app.Activity;

import com.fentenix.openid.http.OpenIdManager;

/**
 * Stand-in for the account SDK's session task: ending the session forgets its token and key.
 */
public class OpenIdSTask {
	private static final OpenIdSTask instance = new OpenIdSTask();

	public static OpenIdSTask getInstance() {
		return instance;
	}

	public void endSession(Activity activity) {
		OpenIdManager.getInstance().setTOKEN_ID(null);
		OpenIdManager.getInstance().setRANDOM_KEY(null);
	}
}
