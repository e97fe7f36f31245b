/*
 * Callbacks for touch input, one per press, release, move or cancel phase, each given the
 * MotionEvent and returning a boolean.
 */
package engineBase.graphics.opengl.base.touch;

import android.view.MotionEvent;

public interface TouchListener {
	
	/**
	 * 触屏按下事件
	 */
	boolean onTouchDown(MotionEvent event);
	
	/**
	 * 触屏放开事件
	 */
	boolean onTouchUp(MotionEvent event);
	
	/**
	 * 触屏移动事件
	 */
	boolean onTouchMove(MotionEvent event);
	
	/**
	 * 触屏取消事件
	 */
	boolean onTouchCancel(MotionEvent event);
	
}
