package com.privovo.health;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows the web page of a push message or a link: extras pushTitle and pushUri.
 */
public class BrowserActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Only on first creation; a restored instance keeps its fragment.
        if (savedInstanceState == null) {
            // Missing extras reach the fragment as null.
            WebViewFragment fragment = new WebViewFragment(getIntent().getStringExtra("pushTitle"),
                    getIntent().getStringExtra("pushUri"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
