package engineBase.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * Render mode of the program (0: Android Canvas, 1: OpenGL ES) and the current GL.
 */
public class Display {
	/**
	 * Graphics and GameEngine pick their backing at creation, so a mode change only affects
	 * objects made after it.
	 */
	private static int renderMode = 1;
	/**
	 * Non-zero while the game layer is presented on the screen each frame.
	 */
	private static int state = 1;
	private static GL10 gl;

	public static int getRenderMode() {
		return renderMode;
	}

	public static void setRenderMode(int mode) {
		renderMode = mode;
	}

	/**
	 * Same value as getRenderMode.
	 */
	public static int getMode() {
		return renderMode;
	}

	public static int getState() {
		return state;
	}

	public static void setGL(GL10 gl) {
		Display.gl = gl;
	}

	/**
	 * False when the driver returns no extension string.
	 */
	public static boolean supportsFramebufferObject(GL10 gl) {
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		return extensions != null && extensions.contains("GL_OES_framebuffer_object");
	}
}
