/*
 * When a page finishes loading, passes the web view's title to WebViewFragment.showTitle, unless
 * the fragment already has a title of its own.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebTitleClient extends WebViewClient {
	
	final WebViewFragment owner;

	WebTitleClient(WebViewFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (TextUtils.isEmpty(owner.title)) owner.showTitle(view.getTitle());
	}
	
}
