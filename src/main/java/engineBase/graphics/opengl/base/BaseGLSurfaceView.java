package engineBase.graphics.opengl.base;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import engineBase.core.Engine;
import engineBase.graphics.Graphics;

public abstract class BaseGLSurfaceView extends GLSurfaceView {

    Activity activity;
    private GLRenderer renderer;

    /**
     * The context must be an Activity, because the renderer later passes it to GameEngine.init
     * when the surface is created.
     */
    public BaseGLSurfaceView(Context context) {
        super(context);
        activity = (Activity) context;

        // setRenderer may be called only once per GLSurfaceView, so configureView does not set
        // the renderer again.
        renderer = new GLRenderer(this);
        setRenderer(renderer);
        setFocusable(true);
        setFocusableInTouchMode(true);
        Engine.init();
    }

    /**
     * Sets the required focus settings
     */
    public void configureView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public abstract void onViewReady();

    public Graphics getScene() {
        return renderer.getMainLayer();
    }
}
