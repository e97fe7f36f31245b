package com.dortelio.venus.core.support;

/**
 * Stand-in for the share SDK's result callback.
 */
public interface ShareResultCallback {
	void callback(ShareResult result, String message);
}
