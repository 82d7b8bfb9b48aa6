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
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.a(inflater, container, savedInstanceState);

        // Attach to the top element
        View containerView = inflater.inflate(R.layout.fragment_webview, (ViewGroup) rootView, false);
        this.addContentView(containerView);

        webView = (BridgeWebView) containerView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebAccountViewClient(this, webView));
        webView.a("zhealthH5Callback", new WebAccountCallback(WebAccountFragment.this));
        webView.setDefaultHandler(new DefaultBridgeHandler());

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", UserSession.getInstance().getToken());
        String url = "http://192.168.1.103:8888/user/partner/account?is_app_brower=true";
        webView.loadUrl(url, headers);

        return rootView;
    }

    @Override
    public void q(){
        super.q();
        ((android.support.v7.a.e)this.h()).g().a(R.string.title_section1);
        com.a.a.e.a(a(R.string.title_section1));
    }

    @Override
    public void r(){
        super.r();
        com.a.a.e.b(a(R.string.title_section1));
    }
}
