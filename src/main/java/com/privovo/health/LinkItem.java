/*
 * A row with a title that opens BrowserActivity on its URL when tapped.
 */
package com.privovo.health;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LinkItem implements Item {
    public static final int viewType = ItemType.LINKITEM.ordinal();

    private String title;
    private String url;

    public LinkItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (theView == null) {
            theView = inflater.inflate(R.layout.link_item, null);
        }
        // The title is written only when a URL is set.
        if (url != null) {
            TextView labelView = (TextView) theView.findViewById(R.id.link_title);
            labelView.setText(title);
        }
        return theView;
    }

    @Override
    public void onClick(Context context) {
        // A null or empty URL makes the tap do nothing.
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), BrowserActivity.class);
        // The application context is not an Activity, so starting an activity from it requires
        // NEW_TASK; SINGLE_TOP delivers to an existing top BrowserActivity instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // BrowserActivity reads the title and the URL under these extra keys.
        intent.putExtra("pushTitle", title);
        intent.putExtra("pushUri", url);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
