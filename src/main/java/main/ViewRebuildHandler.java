/*
 * Rebuilds the game view on any message: it makes a new canvas for the current render mode, wraps
 * it in a fresh LinearLayout and sets that layout as the activity's content.
 */
package main;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

final class ViewRebuildHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)//重新建立view的handler
	{
		MainMIDlet.renderView.createCanvas();
        MainMIDlet.rootLayout = new LinearLayout(MainMIDlet.instance);
        MainMIDlet.rootLayout.addView(MainMIDlet.renderView.getView());
        MainMIDlet.instance.setContentView(MainMIDlet.rootLayout);
	}
}
