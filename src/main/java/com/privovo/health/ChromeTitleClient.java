/*
 * Passes a title received from the web page to WebViewFragment.showTitle, but only when the
 * fragment was created without a title of its own.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeTitleClient extends WebChromeClient {
	
	final WebViewFragment owner;

	ChromeTitleClient(WebViewFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (TextUtils.isEmpty(owner.title)) owner.showTitle(title);
	}
	
}
