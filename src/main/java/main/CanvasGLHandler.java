/*
 * Handler that asks the GL canvas's game to refresh on any message it gets, ignoring the message's
 * content.
 */
package main;

import android.os.Handler;
import android.os.Message;

class CanvasGLHandler extends Handler
{
	final CanvasGL canvas;

	CanvasGLHandler(CanvasGL canvas)
	{
		this.canvas = canvas;
	}

	@Override
	public void handleMessage(Message msg)
	{
		this.canvas.game.refresh();
	}
}
