/*
 * Renders each frame, throttled to a fixed interval. onSurfaceCreated sets the GL flags,
 * initialises GameEngine and builds the layers. onSurfaceChanged refreshes the static gl handle
 * and, through updateLayers, recreates the off-screen engine when the configured game size
 * changes. onDrawFrame clears the screen and lets the view draw into rootLayer, the engine's
 * graphics. When Display's state is non-zero, it then copies the engine surface onto mainLayer,
 * stretched to the screen size. onDrawFrame relies on the layers that updateLayers builds, so the
 * surface callbacks must run first.
 */
package engineBase.graphics.opengl.base;

import android.opengl.GLSurfaceView;

import engineBase.graphics.Display;
import engineBase.graphics.Graphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that draws the view's layers at a fixed frame interval.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Set by every constructor, so it holds the most recently built renderer and is null before
     * any is built.
     */
    private static GLRenderer instance;
    /**
     * Shared GL handle, replaced on each surface create or change; GLTexture.getTextureId reads it
     * to upload lazily.
     */
    public static GL10 gl;
    Graphics mainLayer;
    Graphics rootLayer;
    BaseGLSurfaceView view;
    long lastFrameTime;
    /**
     * Target milliseconds between frames; 25 ms caps drawing at about 40 frames per second.
     */
    int frameInterval = 25;
    private engineBase.graphics.opengl.base.util.Size viewport;
    engineBase.graphics.GameEngine graphicsEngine;

    public GLRenderer(BaseGLSurfaceView view) {
        this.view = view;
        instance = this;
    }

    public static GLRenderer getInstance() {
        return instance;
    }

    private static void setupGL(GL10 gl) {
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_FASTEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
    }

    /**
     * The first call, with mainLayer null, builds both layers. Later calls rebuild the engine only
     * if Screen.gameWidth or gameHeight differs from its current size.
     */
    private void updateLayers() {
        //Init viewport
        viewport = engineBase.graphics.opengl.base.util.Size.create(engineBase.config.Screen.width, engineBase.config.Screen.height);
        if (mainLayer == null) {
            //Create root layer
            mainLayer = Graphics.create();
            //Create main layer
            graphicsEngine = engineBase.graphics.GameEngine.create(engineBase.config.Screen.gameWidth, engineBase.config.Screen.gameHeight, false);
            graphicsEngine.getSurface().getData().setLinearFilter(true);
            //Set root layer to main layer
            rootLayer = graphicsEngine.getGraphics();
        } else if (graphicsEngine != null && (graphicsEngine.getWidth() != engineBase.config.Screen.gameWidth || graphicsEngine.getHeight() != engineBase.config.Screen.gameHeight)) {
            //Clear viewport
            viewport = null;
            // Because viewport was just nulled, getViewport rebuilds it from the current Screen
            // size.
            viewport = getViewport();
            //Destroy layer
            graphicsEngine.release();

            graphicsEngine = null;
            //Create new layer
            graphicsEngine = engineBase.graphics.GameEngine.create(engineBase.config.Screen.gameWidth, engineBase.config.Screen.gameHeight, false);
            graphicsEngine.getSurface().getData().setLinearFilter(true);
            //Set root layer to main layer
            rootLayer = graphicsEngine.getGraphics();
        }
        //Init width, height, viewport
        mainLayer.getContext().setTarget(0, engineBase.config.Screen.width, engineBase.config.Screen.height);
    }

    public engineBase.graphics.opengl.base.util.Size getViewport() {
        if (viewport == null) {
            viewport = engineBase.graphics.opengl.base.util.Size.create(engineBase.config.Screen.width, engineBase.config.Screen.height);
        }

        return viewport;
    }

    /**
     * Returns rootLayer, the engine's off-screen graphics, not mainLayer.
     */
    protected final Graphics getMainLayer() {
        return rootLayer;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // Calculate the time diff, and pause for the required amount (at least 1 ms)
            long timeDiff = System.currentTimeMillis() - lastFrameTime;
            // If the last frame was 10 ms ago, the pause is 25 - 10 = 15 ms. At 40 ms it is -15,
            // so the sleep is clamped to 1 ms.
            long pauseTime = frameInterval - timeDiff;
            Thread.sleep(pauseTime <= 0 ? 1 : pauseTime);

            // Adjust the actual frame time
            lastFrameTime = System.currentTimeMillis();

            // Clear screen with cleared color
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

            // The view's drawing happens between rootLayer.begin and end, so it lands on the
            // off-screen surface.
            rootLayer.begin();

            // Start frame sequence
            view.onViewReady();

            rootLayer.end();

            // Draw current view
            if (Display.getState() != 0) {
                mainLayer.begin();
                mainLayer.setClip(0, 0, engineBase.config.Screen.width, engineBase.config.Screen.height);
                mainLayer.getContext().drawTextureRegion(graphicsEngine.getSurface(), 0, 0, engineBase.config.Screen.width, engineBase.config.Screen.height, 0);
                mainLayer.end();
            }

        } catch (Exception e) {
            // Any exception ends only the current frame, for example an interrupted sleep or
            // layers not yet built; the next frame still runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Display.setGL(gl);
        GLRenderer.gl = gl;

        updateLayers();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Display.setGL(gl);
        GLRenderer.gl = gl;


        // Set up gl flags
        setupGL(gl);

        // Must precede updateLayers, which creates a GameEngine.
        engineBase.graphics.GameEngine.init(view.activity);
        // Clearing mainLayer makes updateLayers take its first-call branch on the new surface.
        mainLayer = null;
        updateLayers();
    }

}
