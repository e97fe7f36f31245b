/*
 * Holds a single game view, either a CanvasNM or a CanvasGL, which createCanvas picks from
 * Display's render mode. Its static accessors read and write key and touch statics on the matching
 * canvas class, so script code stays independent of the mode. Instance methods pass view
 * lifecycle, drawing-rect and saved-state calls to the canvas field for the current mode. The mode
 * must therefore stay what it was at createCanvas, since only that canvas field is set.
 */
package main;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import engineBase.graphics.Display;

import scriptAPI.core.Graphics;

// Forwards every call to the active canvas: CanvasNM for render mode 0, CanvasGL otherwise.
public class RenderViewHolder
{
	/**
	 * Both statics are set by the constructor, so the most recently built holder and its activity
	 * are what the static methods use.
	 */
	static MainMIDlet activity;
	CanvasNM nmCanvas;
	CanvasGL glCanvas;
	static RenderViewHolder instance;

	public RenderViewHolder(Context context)
	{
		this.activity = (MainMIDlet)context;
		this.instance = this;
	}

	public static RenderViewHolder getInstance()
	{
		return instance;
	}

	public static void setState(int i)
	{
        if(Display.getRenderMode() == 0)
		{
            // Paired with getStateValue, which reads the same releaseX field.
            CanvasNM.releaseX = i;
        }
		else
		{
            CanvasGL.releaseX = i;
        }
	}

	public static boolean isKeyDown(byte b)
	{
		return Display.getRenderMode() == 0 ? CanvasNM.checkKeyState(b) : CanvasGL.checkKeyState(b);
	}

	public static boolean dispatchKey(byte b,int i,int j,int k,int l)
	{
		return Display.getRenderMode() == 0 ? CanvasNM.checkKeyState(b,i,j,k,l) : CanvasGL.checkKeyState(b,i,j,k,l);
	}

	public static boolean dispatchKeys(byte b,int ai[])
	{
		return Display.getRenderMode() == 0 ? CanvasNM.checkKeyState(b,ai) : CanvasGL.checkKeyState(b,ai);
	}

	public static void setCursor(int i)
	{
        if(Display.getRenderMode() == 0)
		{
            // Paired with getCursor, which reads the same releaseY field.
            CanvasNM.releaseY = i;
        }
		else
		{
            CanvasGL.releaseY = i;
        }
	}

	public static void setOffsetX(int i)
	{
        if(Display.getRenderMode() == 0)
		{
            // Mode 0 stores into firstTouchX but GL stores into dragX; getOffsetX reads the same
            // pair, so a set then a get returns the value.
            CanvasNM.firstTouchX = i;
        }
		else
		{
            CanvasGL.dragX = i;
        }
	}

	public static void setOffsetY(int i)
	{
        if(Display.getRenderMode() == 0)
		{
            CanvasNM.firstTouchY = i;
        }
		else
		{
            CanvasGL.dragY = i;
        }
	}

	public static int getViewWidth()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.lastTouchX : CanvasGL.lastTouchX;
	}

	public static boolean checkFlag(int flag)
	{
		return Display.getRenderMode() == 0 ? CanvasNM.consumeKey(flag) : CanvasGL.consumeKey(flag);
	}

	public static int getViewHeight()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.lastTouchY : CanvasGL.lastTouchY;
	}

	public static boolean checkState(int state)
	{
		return Display.getRenderMode() == 0 ? CanvasNM.isKeyHeld(state) : CanvasGL.isKeyHeld(state);
	}

	public static int getStateValue()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.releaseX : CanvasGL.releaseX;
	}

	public static boolean checkEvent(int action)
	{
		return Display.getRenderMode() == 0 ? CanvasNM.isKeyDown(action) : CanvasGL.isKeyDown(action);
	}

	public static int getCursor()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.releaseY : CanvasGL.releaseY;
	}

	public static int getOffsetX()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.firstTouchX : CanvasGL.dragX;
	}

	public static int getOffsetY()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.firstTouchY : CanvasGL.dragY;
	}

	public static int getItemCount()
	{
		// Crossed relative to the offset accessors: mode 0 reads dragX while GL reads firstTouchX.
		return Display.getRenderMode() == 0 ? CanvasNM.dragX : CanvasGL.firstTouchX;
	}

	public static int getSlotCount()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.dragY : CanvasGL.firstTouchY;
	}

	public static void refreshCanvas()
	{
        if(Display.getRenderMode() == 0)
		{
            CanvasNM.clearKeys();
        }
		else
		{
            CanvasGL.clearKeys();
        }
	}

	public static int[] getPixels()
	{
		// Both modes return a fresh touch array; in mode 0 this matches getPixelsAlt, while GL
		// uses getTouchPoint here and getTouchPosition there.
		return Display.getRenderMode() == 0 ? CanvasNM.getTouchPosition() : CanvasGL.getTouchPoint();
	}

	public static int[] getPixelsAlt()
	{
		return Display.getRenderMode() == 0 ? CanvasNM.getTouchPosition() : CanvasGL.getTouchPosition();
	}

	public static void pauseCanvas()
	{
        if(Display.getRenderMode() == 0)
		{
            CanvasNM.resetTouch();
        }
		else
		{
            CanvasGL.resetTouch();
        }
	}

	public static void resumeCanvas()
	{
        if(Display.getRenderMode() == 0)
		{
            CanvasNM.reset();
        }
		else
		{
            CanvasGL.reset();
        }
	}

	public static boolean isReady()
	{
		// Reports the active canvas's resetRequested flag.
		return Display.getRenderMode() == 0 ? CanvasNM.resetRequested : CanvasGL.resetRequested;
	}

	public static void exitApp()
	{
		activity.onDestroy();
		System.exit(0);
	}

	public void fetchDrawingRect(Rect rect)
	{
		if(Display.getRenderMode() == 0)
		{
			nmCanvas.getDrawingRect(rect);
		}
		else
		{
			glCanvas.getDrawingRect(rect);
		}
	}

	public void restoreState(Bundle savedInstanceState)
	{
		if(Display.getRenderMode() == 0)
		{
			nmCanvas.restoreState(savedInstanceState);
		}
		else
		{
			glCanvas.restoreState(savedInstanceState);
		}
	}

	public Context getContext()
	{
		return this.activity;
	}

	public void createCanvas()
	{
        // Graphics is initialised before either canvas is built.
        Graphics.init();
        if(Display.getRenderMode() == 0)
		{
            this.nmCanvas = new CanvasNM(this.activity);
            // The unused canvas field is cleared so only the current mode's canvas stays
            // referenced; calling this again swaps in a fresh canvas.
            this.glCanvas = null;
        }
		else
		{
            this.glCanvas = new CanvasGL(this.activity);
            this.nmCanvas = null;
        }
	}

	public View getView()
	{
		return Display.getRenderMode() == 0 ? this.nmCanvas : this.glCanvas;
	}

	protected void onPauseView()
	{
		if(Display.getRenderMode() == 0)
		{
			nmCanvas.onHide();
		}
		else
		{
			glCanvas.onHide();
		}
	}

	protected void onResumeView()
	{
		if(Display.getRenderMode() == 0)
		{
			nmCanvas.onShow();
		}
		else
		{
			glCanvas.onShow();
		}
	}

	public Bundle saveState()
	{
		// Only the canvas for the current mode is asked for its state.
		return Display.getRenderMode() == 0 ? nmCanvas.saveState() : glCanvas.saveState();
	}
}
