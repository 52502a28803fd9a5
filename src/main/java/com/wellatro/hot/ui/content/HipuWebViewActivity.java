/*
 * Shows the "url" extra in a full-screen WebView. Setting a plain WebViewClient keeps link
 * navigation inside this view instead of handing it to an outside browser.
 */
package com.wellatro.hot.ui.content;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.hot.ui.HipuBaseActivity;

/** Shows the page of the extra "url". */
public class HipuWebViewActivity extends HipuBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
