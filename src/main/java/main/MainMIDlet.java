/*
 * Android activity that hosts the game. onCreate chooses landscape or portrait from the display
 * size, makes the window fullscreen and may switch the render mode. It then builds a
 * RenderViewHolder canvas for that mode and sets it as content inside a LinearLayout. Lifecycle
 * callbacks pass pause, resume and saved state on to the holder, and the back key is turned into a
 * bit in the active canvas's key masks. The first focus event measures the drawing rect and writes
 * raw and density-scaled sizes into ScreenInfo. Static fields expose the activity, holder, layout
 * and handlers to other classes such as ViewRebuildHandler.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import engineBase.graphics.Display;
import engineBase.screen.ScreenInfo;

import scriptAPI.extAPI.ShareHelper;
import scriptAPI.extAPI.XGAPI;

import valneRen.game.MessageBox;
import valneRen.game.channel.ChannelInit;

public class MainMIDlet extends Activity 
{
	/**
	 * Static so ViewRebuildHandler can reach it; onRestart builds a new holder only when this is
	 * null.
	 */
	public static RenderViewHolder renderView;
	/**
	 * Set true by onPause and the HOME key, and false by onResume.
	 */
	public static boolean paused = false;
	public static MainMIDlet instance;
	public static int orientation = 0;
	public static LinearLayout rootLayout;
	static Context context = null;
	private static String viewStateKey = "main-view";
	/**
	 * Static, so it keeps its value while the process lives; only the first focus event measures
	 * the screen, and the value is also written to saved state under showStateKey.
	 */
	public static boolean firstFocus = true;
	private static Handler rebuildHandler = new ViewRebuildHandler();
	public static Handler toastHandler = new ToastHandler();
	private int lastState = -1;
	public final String showStateKey = "showstate";

	public static void main(String args[])
	{
		// Passing a null bundle skips the restore branch in onCreate.
		MainMIDlet midlet = new MainMIDlet();
		midlet.onCreate((Bundle)null);
	}

    public void applyDisplayScale()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 320 dpi is the xhigh density bucket; only then is render mode forced to 0, otherwise the
        // mode is left as it is.
        if(metrics.densityDpi == 320)
        {
            Display.setRenderMode(0);
        }
    }
	
	public void requestViewRebuild()
	{

		// An empty message is enough: ViewRebuildHandler ignores its content and rebuilds the
		// canvas and layout.
		rebuildHandler.sendMessage(Message.obtain());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		instance = this;

		ChannelInit.init();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both sides must be at least 320 for landscape, e.g. 480x800 gives landscape while
		// 240x320 gives portrait because 240 < 320.
		if (dm.widthPixels >= 320 && dm.heightPixels >= 320) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		setRequestedOrientation(orientation);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Sets the system-wide screen-off timeout to 120000 ms (two minutes), which needs the
		// WRITE_SETTINGS permission.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        // Must run before createCanvas, because the holder chooses CanvasNM or CanvasGL from the
        // render mode.
        applyDisplayScale();
        this.renderView = new RenderViewHolder(this);
        this.renderView.createCanvas();
		rootLayout = new LinearLayout(this);
		rootLayout.addView(this.renderView.getView());
		setContentView(rootLayout);
		if(savedInstanceState != null)
		{
			// The active canvas's state is saved under viewStateKey by onSaveInstanceState and
			// restored only when that bundle is present.
			Bundle bundle = savedInstanceState.getBundle(viewStateKey);
			if(bundle != null && this.renderView != null)
			{
				this.renderView.restoreState(bundle);
			}
		}
		ShareHelper.configureSdk();
		XGAPI.init();
        ChannelInit.init();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Ends the process, so every static field here starts fresh on the next launch.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// flag the back key for the active canvas
            if(Display.getRenderMode() == 0)
			{
                // Back is set in both the pressed and held masks of the active canvas, and
                // returning true keeps the system from finishing the activity.
                CanvasNM.pressedKeys |= 0x40000;
                CanvasNM.heldKeys |= 0x40000;
            }
			else
			{
                CanvasGL.pressedKeys |= 0x40000;
                CanvasGL.heldKeys |= 0x40000;
            }
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME)
		{
			// HOME only marks the game paused and still falls through to the default handling.
			paused = true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		paused = true;
		if(renderView != null)
		{
			renderView.onPauseView();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// After a restart with no holder, a new one is made and the canvas and layout are rebuilt
		// through the handler.
		if(this.renderView == null)
		{
			this.renderView = new RenderViewHolder(this);
			requestViewRebuild();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		paused = false;
		if(renderView != null)
		{
            if(renderView != null)
			{
                renderView.onResumeView();
            }
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Relies on renderView being non-null; the bundle comes from whichever canvas is active.
		outState.putBundle(viewStateKey, renderView.saveState());
		outState.putBoolean(showStateKey, firstFocus);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Later focus changes return here, before the superclass call, so the screen is measured
		// only once.
		if(!firstFocus)
		{
			return;
		}
		firstFocus = false;
		super.onWindowFocusChanged(hasFocus);
        if(renderView != null)
		{
            Rect rect = new Rect();
            renderView.fetchDrawingRect(rect);
            ScreenInfo.height = rect.height();
            ScreenInfo.width = rect.width();
            // Orientation 0 is landscape; a portrait-shaped rect is swapped, e.g. 480x800 becomes
            // width 800, height 480.
            if(MainMIDlet.orientation == 0 && ScreenInfo.width < ScreenInfo.height) 
			{
                int temp = ScreenInfo.width;
                ScreenInfo.width = ScreenInfo.height;
                ScreenInfo.height = temp;
            }
            if(Display.getRenderMode() == 1)
			{
                CanvasGL.updateDensity();
                ScreenInfo.rawHeight = ScreenInfo.height;
                ScreenInfo.rawWidth = ScreenInfo.width;
                // Raw sizes are kept, then scaled as size*scale/densityDpi. Multiplying before the
                // integer divide keeps precision: with scale 160 and densityDpi 240, a width of
                // 800 becomes 128000/240 = 533.
                ScreenInfo.height = ScreenInfo.height * CanvasGL.scale / CanvasGL.densityDpi;
                ScreenInfo.width = ScreenInfo.width * CanvasGL.scale / CanvasGL.densityDpi;
            } 
			else if(Display.getRenderMode() == 0) 
			{
                CanvasNM.updateDensity();
                ScreenInfo.rawHeight = ScreenInfo.height;
                ScreenInfo.rawWidth = ScreenInfo.width;
                ScreenInfo.height = ScreenInfo.height * CanvasNM.scale / CanvasNM.densityDpi;
                ScreenInfo.width = ScreenInfo.width * CanvasNM.scale / CanvasNM.densityDpi;
            }
            // Runs after ScreenInfo holds the final sizes, so MessageBox sees the scaled values.
            MessageBox.updateScreenMetrics();
        }
	}
}
