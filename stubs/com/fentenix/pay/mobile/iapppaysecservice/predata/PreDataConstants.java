package com.fentenix.pay.mobile.iapppaysecservice.predata;

/**
 * Stand-in for the pay SDK's pre-read state (the SDK may read login and pricing data ahead of a
 * payment). Nothing here pre-reads, so it stays OFF unless a test sets it.
 */
public class PreDataConstants {
	public enum Status {
		OFF, GETTING, FAIL, SUCCESS
	}

	public static Status preGettingDataStatus = Status.OFF;
}
