/*
 * Shows a URL in a WebView with JavaScript enabled and puts a title in the action bar. A non-empty
 * constructor title wins: onResume shows it, and the two client classes push the page's title only
 * when it is empty. showTitle falls back to app_name when given an empty title. Because title is
 * fixed in the constructor, the analytics page start in onResume and page end in onPause use the
 * same name.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class WebViewFragment extends Fragment {
	
	private final String url;
	/**
	 * Package-private so that WebTitleClient and ChromeTitleClient can test whether it is empty.
	 */
	final String title;
	
	public WebViewFragment(String title, String url) {
		this.title = title;
		this.url = url;
	}
	
	// Falls back to the default title when none is given
	void showTitle(String title) {
		// A null or empty title, for example a page without a title element, shows app_name
		// instead.
		if (TextUtils.isEmpty(title)) {
			((android.support.v7.app.ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.app_name);
		} else {
			((android.support.v7.app.ActionBarActivity)getActivity()).getSupportActionBar().setTitle(title);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		final View view = inflater.inflate(R.layout.web_view, container, false);
		WebView webView = (WebView)view.findViewById(R.id.web_view);
		webView.setWebViewClient(new WebTitleClient(this));
		webView.setWebChromeClient(new ChromeTitleClient(this));
		WebSettings ws = webView.getSettings();
		// Together with the wide viewport, the page is laid out at its own width and zoomed out to
		// fit the screen.
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no constructor title this first shows app_name, which a page title later replaces
		// through the client callbacks.
		showTitle(title);
		MobclickAgent.onPageStart(title);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(title);
	}

}
