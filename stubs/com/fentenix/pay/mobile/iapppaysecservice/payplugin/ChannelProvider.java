package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.utils.SpPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the pay SDK's channel list: the face values (fen) of a card channel, kept in the
 * SDK's preferences under the channel id as "1000#3000#5000"; none when the key is missing.
 */
public class ChannelProvider {
	private final Context context;

	private ChannelProvider(Context context) {
		this.context = context;
	}

	public static ChannelProvider getInstance(Context context) {
		return new ChannelProvider(context);
	}

	public List<String> getFaceValues(String channelId) {
		String values = new SpPrefs(context).getString(channelId, "");
		if (TextUtils.isEmpty(values)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(values.split("#")));
	}
}
