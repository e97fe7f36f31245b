/*
 * Sends login results for a PrePricingPoller to LoginCallback's handling on the poller's
 * controller.
 */
package com.fentenix.ui;

final class PollFailLoginCallback extends LoginCallback {
	PollFailLoginCallback(PrePricingPoller poller) {
		super(poller.controller);
	}
}
