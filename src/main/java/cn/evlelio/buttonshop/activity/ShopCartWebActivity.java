/*
 * Hosts the cart web page inside a tab. initViews prepares the web view once. onResume checks the
 * stored login every time the tab shows, then either loads the page for that user or moves to the
 * myself tab.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

/**
 * 购物车 tab: the logged-in user's cart page. Without a login it asks for one on the myself tab.
 */
public class ShopCartWebActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart_web);
		initViews();
	}

	@Override
	protected boolean initViews() {
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view, with JavaScript enabled
		// above.
		webview.setWebViewClient(new WebViewClient());
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a login made on another tab takes effect when the user comes
		// back here.
		UserInfo info = SharedPreferencesUtil.getUserInfo(activity);
		if (info == null) {
			ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
			// The static tabHost is checked for null before switching; if it is null, only the
			// toast is shown.
			if (MainTabActivity.tabHost != null) {
				MainTabActivity.tabHost.setCurrentTabByTag(MainTabActivity.MYSELF);
			}
			return;
		}
		// The query is appended straight onto Go_to_ShopCart; for example, user id 42 adds
		// userId=42.
		webview.loadUrl(Constants.Go_to_ShopCart + "userId=" + info.getData().getUserId());
	}
}
