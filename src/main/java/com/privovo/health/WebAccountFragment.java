/*
 * Shows the partner account page in a bridge web view. onCreateView attaches a view client that
 * copies the page title into the action bar, and registers WebAccountCallback under the handler
 * name the page calls. It then loads the page with the session token sent as a request header.
 * selectMode must be set before the page sends a patient, since the callback reads it at that
 * moment.
 */
package com.privovo.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovo.jsbridge.BridgeWebView;
import com.privovo.jsbridge.DefaultBridgeHandler;

import java.util.HashMap;

public class WebAccountFragment extends PullRefreshFragment {
    protected BridgeWebView webView;
    public boolean selectMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Attach to the top element
        View containerView = inflater.inflate(R.layout.fragment_webview, (ViewGroup) rootView, false);
        this.addContentView(containerView);

        webView = (BridgeWebView) containerView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebAccountViewClient(this, webView));
        webView.registerHandler("zhealthH5Callback", new WebAccountCallback(this));
        webView.setDefaultHandler(new DefaultBridgeHandler());

        HashMap<String, String> headers = new HashMap<String, String>();
        // The headers map applies to this loadUrl request.
        headers.put("token", UserSession.getInstance().getToken());
        // The system property health.web_account_url, when set, replaces the built-in page
        // address.
        String url = System.getProperty("health.web_account_url", "http://192.168.1.103:8888/user/partner/account?is_app_brower=true");
        webView.loadUrl(url, headers);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        ((android.support.v7.app.ActionBarActivity)this.getActivity()).getSupportActionBar().setTitle(R.string.title_section1);
        // The action bar title and analytics page name match those of PartnerAccountFragment.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_section1));
    }

    @Override
    public void onPause(){
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_section1));
    }
}
