/*
 * Prepares and sends a share through the imported share SDK. setShareData stores the title, text
 * and an asset path, marks the data ready and posts pending action 23. share then, if the data is
 * ready, copies the asset image to a PNG under external storage and passes that path to the SDK
 * with a result handler. When assetPath is empty, it passes an empty path instead. configureSdk
 * binds the SDK to the main activity.
 */
package scriptAPI.extAPI;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dortelio.venus.core.VenusSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import main.MainMIDlet;

public class ShareHelper {

	static String assetPath;
	static String shareContent;
	static String shareTitle;

	private static String sharePath;
	/**
	 * Starts at -1, so share() does nothing until setShareData has run. It is never reset, so
	 * later share() calls send the same data again.
	 */
	private static byte state = -1;
	private static byte STATE_READY = 0;

	public static void configureSdk() {
		VenusSDK.cfgSDK(MainMIDlet.instance);
	}

	public static void saveAssetBitmap(File file) {
		if (file != null) {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			FileOutputStream fileOutputStream = null;
			Bitmap bitmap = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				if (fileOutputStream != null) {
					AssetManager assetManager = MainMIDlet.instance.getAssets();
					try {
						bitmap = BitmapFactory.decodeStream(assetManager
								.open(assetPath));
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						// PNG is lossless, so the quality argument 1 does not lower image quality.
						bitmap.compress(Bitmap.CompressFormat.PNG, 1,
								fileOutputStream);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void setShareData(String assetPath, String shareContent,
			String shareTitle) {
		ShareHelper.assetPath = assetPath;
		ShareHelper.shareContent = shareContent;
		ShareHelper.shareTitle = shareTitle;
		state = STATE_READY;
		valneRen.GameStateController
				.setPendingAction(valneRen.GameStateController.ACTION_CODE_23);
	}

	public static void share() {
		if (state == STATE_READY) {
			if ("".equals(assetPath)) {
				sharePath = "";
			} else {
				sharePath = Environment.getExternalStorageDirectory()
						+ "/DCIM/Share/share.png";
				saveAssetBitmap(new File(sharePath));
			}

			VenusSDK.share(shareTitle, shareContent, sharePath,
					new ShareResultHandler());
		}
	}
}
