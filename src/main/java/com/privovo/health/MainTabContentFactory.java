/*
 * Gives every tab of a TabHost a new, empty View built from the activity's base context, whatever
 * the tag.
 */
package com.privovo.health;

import android.view.View;
import android.widget.TabHost;

class MainTabContentFactory implements TabHost.TabContentFactory {
    final MainActivity activity;

    MainTabContentFactory(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(activity.getBaseContext());
    }
}
