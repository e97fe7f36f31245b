/*
 * WebView client that keeps every requested link loading inside the same view.
 */
package scriptAPI.extAPI;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {
	final MolActivity activity;

	ActivityWebViewClient(MolActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true tells the WebView that this client has handled
		// the navigation, so the page opens in this view.
		view.loadUrl(url);
		return true;
	}
}
