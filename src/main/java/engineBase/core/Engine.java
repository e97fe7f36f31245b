package engineBase.core;

import android.app.Activity;

import engineBase.graphics.opengl.Texture;
import engineBase.io.Rms;
import engineBase.res.ResManager;

import main.MainMIDlet;

/**
 * Starts the engine's services for the running activity: assets, record store, textures and the
 * resource loader.
 */
public class Engine {
	/**
	 * Reads MainMIDlet.instance, so that must be set first. ResManager.init runs last, after every
	 * service has the activity.
	 */
	public static void init() {
		Activity activity = MainMIDlet.instance;
		ResManager.setActivity(activity);
		Rms.setContext(activity);
		Texture.setActivity(activity);
		ResManager.init();
	}
}
