package com.fentenix.openid.http;

/**
 * Stand-in for the account SDK's session holder: the session's random key and token id.
 */
public class OpenIdManager {
	private static final OpenIdManager instance = new OpenIdManager();
	private String randomKey;
	private String tokenId;

	public static OpenIdManager getInstance() {
		return instance;
	}

	public String getRANDOM_KEY() {
		return randomKey;
	}

	public void setRANDOM_KEY(String key) {
		randomKey = key;
	}

	public void setTOKEN_ID(String id) {
		tokenId = id;
	}
}
