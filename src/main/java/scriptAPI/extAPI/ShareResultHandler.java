/*
 * Share result callback that calls ChannelActions.onShared for both the in-progress and success
 * results, and ignores all other results and the message.
 */
package scriptAPI.extAPI;

import com.dortelio.venus.core.support.ShareResult;
import com.dortelio.venus.core.support.ShareResultCallback;

import valneRen.game.channel.ChannelActions;

final class ShareResultHandler implements ShareResultCallback {

	@Override
	public void callback(ShareResult shareResult, String message) {
		if (shareResult == ShareResult.SHAREING) {
			ChannelActions.onShared();
		} else if (shareResult == ShareResult.SUCCESS) {
			ChannelActions.onShared();
		}
	}
}
