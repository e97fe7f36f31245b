package scriptAPI.extAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import main.MainMIDlet;

/**
 * The web pay page: a WebView that opens the address it is started with (extra "url") and keeps
 * the page's links inside; the back key asks whether to leave the payment.
 */
public class MolActivity extends Activity {
	WebView webView;

	/** Starts the page for an address. */
	public static void open(String url) {
		// Started from the game's activity, with the address as the extra "url".
		MainMIDlet.instance.startActivity(new Intent(MainMIDlet.instance, MolActivity.class).putExtra("url", url));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client keeps the page's links inside this WebView.
		webView.setWebViewClient(new ActivityWebViewClient(this));
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// Without an address, the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出充值页面？")
					.setPositiveButton("确定", new FinishActivityListener(this))
					.setNegativeButton("取消", new DismissDialogListener(this)).show();
			// The back key is consumed, so the page can be left only through the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
