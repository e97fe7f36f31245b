/*
 * Delayed redraw timer for a CanvasNM: scheduling a redraw replaces any one still pending, and
 * each delivered message updates the canvas and then invalidates it.
 */
package main;

import android.os.Handler;
import android.os.Message;

class CanvasNMRedrawHandler extends Handler
{
	final CanvasNM canvas;

	CanvasNMRedrawHandler(CanvasNM canvas)
	{
		this.canvas = canvas;
	}

	public void scheduleRedraw(long delay)
	{
		// Dropping queued what-0 messages first keeps at most one redraw pending, so repeated
		// calls only move the deadline.
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), delay);
	}

	@Override
	public void handleMessage(Message msg)
	{
		this.canvas.update();
		this.canvas.invalidate();
	}
}
