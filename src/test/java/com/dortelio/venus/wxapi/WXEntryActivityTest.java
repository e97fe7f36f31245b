/*
 * Robolectric tests for the entry activity that receives a share answer, which should pass the
 * result to the game and then finish. Each test first starts a share, either through ShareHelper
 * and GameStateController or through VenusSDK.share. It then builds WXEntryActivity with an intent
 * whose EXTRA_ERR_CODE holds the answer. An OK answer sets the static ChannelActions.shared flag,
 * which the tests clear themselves first. Cancel, denial and other codes reach the share callback
 * as FAIL.
 */
package com.dortelio.venus.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortelio.venus.core.VenusSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scriptAPI.extAPI.ShareHelper;
import valneRen.GameStateController;
import valneRen.game.channel.ChannelActions;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/**
	 * The intent carries only the error code, addressed to the entry activity in Robolectric's
	 * application context.
	 */
	private static Intent answer(int errCode) {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
	}

	/** The game starts a share, and WeChat starts its entry activity with the intent. */
	private static ActivityController<WXEntryActivity> share(Intent intent) {
		// A pending share must be set and the game state refreshed before the activity exists, so
		// that the answer has a share to complete.
		ShareHelper.setShareData("", "text", "title");
		GameStateController.refresh();
		// setup() runs the whole create, start and resume lifecycle, so any finish() from handling
		// the intent is already visible to the caller.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	@Test
	public void sharedAnswerReachesTheGameAndFinishes() {
		// The flag is static and outlives a test, so it is cleared before the activity could set
		// it.
		ChannelActions.shared = false;
		assertTrue(share(answer(BaseResp.ErrCode.ERR_OK)).get().isFinishing());
		assertTrue(ChannelActions.shared);
	}

	@Test
	public void anAnswerToTheOpenEntryReachesTheGame() {
		ChannelActions.shared = false;
		// With no error code in the intent, the activity stays open and waits for the answer.
		ActivityController<WXEntryActivity> entry = share(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
		assertFalse(entry.get().isFinishing());
		// newIntent hands the answer to the already running activity, which must then finish and
		// report the share just as a fresh start would.
		entry.newIntent(answer(BaseResp.ErrCode.ERR_OK));
		assertTrue(entry.get().isFinishing());
		assertTrue(ChannelActions.shared);
	}

	@Test
	public void cancelAndDenialFailTheShareAndFinish() {
		List<String> heard = new ArrayList<>();
		int[] errCodes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -9};
		boolean[] finishing = new boolean[errCodes.length];
		for (int i = 0; i < errCodes.length; i++) {
			// Each code gets its own share call with a listener, so every answer adds exactly one
			// "result message" entry to heard.
			VenusSDK.share("title", "text", "", (result, message) -> heard.add(result + " " + message));
			finishing[i] = Robolectric.buildActivity(WXEntryActivity.class, answer(errCodes[i])).setup().get().isFinishing();
		}
		// The cancel message ends with a full-width exclamation mark, while the other two end with
		// an ASCII one, so the two kinds of failure stay told apart.
		assertEquals(Arrays.asList("FAIL 分享失败！", "FAIL 分享失败!", "FAIL 分享失败!"), heard);
		assertTrue(finishing[0] && finishing[1] && finishing[2]);
	}
}
