package com.dortelio.venus.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scriptAPI.extAPI.ShareHelper;
import valneRen.GameStateController;
import valneRen.game.channel.ChannelActions;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static WXEntryActivity answer(int errCode) {
		ShareHelper.setShareData("", "text", "title");
		GameStateController.refresh();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void sharedAnswerReachesTheGameAndFinishes() {
		ChannelActions.shared = false;
		assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
		assertTrue(ChannelActions.shared);
	}

	@Test
	public void cancelAndDenialFailTheShareAndFinish() {
		ChannelActions.shared = false;
		assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertTrue(answer(BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
		assertFalse(answer(-9).isFinishing());
		assertFalse(ChannelActions.shared);
	}
}
