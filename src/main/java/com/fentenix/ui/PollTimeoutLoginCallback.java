/*
 * Uses LoginCallback's handling on the given PrePricingPoller's controller; it adds nothing.
 */
package com.fentenix.ui;

final class PollTimeoutLoginCallback extends LoginCallback {
	PollTimeoutLoginCallback(PrePricingPoller poller) {
		super(poller.controller);
	}
}
