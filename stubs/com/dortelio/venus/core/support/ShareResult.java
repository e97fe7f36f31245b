package com.dortelio.venus.core.support;

/**
 * Stand-in for the share SDK's result states.
 */
public enum ShareResult {
	SHAREING, SUCCESS, FAIL
}
