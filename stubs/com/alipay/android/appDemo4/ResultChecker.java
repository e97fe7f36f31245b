package com.alipay.android.appDemo4;

/**
 * Stand-in for the wallet SDK's result signature check (no wallet key here): the check answers
 * {@link #RESULT_INVALID} (the signature does not verify) unless a test sets {@link #verified}.
 */
public class ResultChecker {
	public static final int RESULT_INVALID = 1;
	public static final int RESULT_CHECK_OK = 2;
	/** Set by a test to play a result whose signature verifies. */
	public static boolean verified;
	final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/** 1: the signature is bad; 2: it verifies. */
	public int a() {
		return verified ? RESULT_CHECK_OK : RESULT_INVALID;
	}
}
