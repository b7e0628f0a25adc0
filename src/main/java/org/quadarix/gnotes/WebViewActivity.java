package org.quadarix.gnotes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import org.quadarix.activities.CommonActivity;

public class WebViewActivity extends CommonActivity {

	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (null == intent
				|| TextUtils.isEmpty(intent.getStringExtra("record_index"))) {
			Toast.makeText(this, "Not Found", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		String indexPath = intent.getStringExtra("record_index");
		webView = new WebView(this);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// The starting URL is kept so back handling can tell when the view is back on the first
		// page.
		url = "file://" + indexPath;
		webView.loadUrl(url);
		webView.setWebViewClient(new RecordWebViewClient(this));

		GoBackJsInterface bridge = new GoBackJsInterface(this);
		webView.addJavascriptInterface(bridge, "GoBack");

		setContentView(webView);

	}

	@Override
	public void onBackPressed() {
		// Back moves within the WebView only while it shows a page other than the starting URL and
		// has history; on the starting page it leaves the activity.
		if (!TextUtils.equals(webView.getUrl(), url) && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
