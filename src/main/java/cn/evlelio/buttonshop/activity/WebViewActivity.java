/*
 * Opens one web page given by the caller. Both the title and the address come from intent extras
 * read in initViews, and the back button closes the page.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;

/**
 * Shows the page of the "url" extra under the title of the "marketn_name" extra.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		initViews();
	}

	@Override
	protected boolean initViews() {
		findViewById(R.id.webview_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText(getIntent().getStringExtra(Constants.MARKETN_NAME));
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open in this web view, not in a browser.
		webview.setWebViewClient(new WebViewClient());
		// The address is read from the intent on each call to initViews, after the title is set
		// and the client is installed.
		webview.loadUrl(getIntent().getStringExtra(Constants.URL));
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click that reaches here means back.
		finish();
	}
}
