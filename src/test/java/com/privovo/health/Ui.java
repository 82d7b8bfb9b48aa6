package com.privovo.health;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

/** Finds the app's fragments and drives an activity's options menu as the action bar does. */
final class Ui {
    /**
     * Static helpers only; not meant to be instantiated.
     */
    private Ui() {
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        // Null when no attached fragment has the type.
        return null;
    }

    /** The next activity of this class that the activity starts (others, such as a late splash hand-off, are passed over). */
    static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent intent;
        // Intents for other classes are taken off the queue and lost.
        do
            intent = AppTest.nextStarted(activity);
        while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** The options menu as the activity and its fragments build it now. */
    static Menu menu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Prepare runs after create, as it does in the action bar. Visibility changes made on
        // prepare only show up because of this order.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Taps the menu item (or sub-menu item) with this title. */
    static void tap(Activity activity, String title) {
        MenuItem item = find(menu(activity), title);
        if (item == null)
            throw new AssertionError("no menu item " + title);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The sub-menu is searched first, so a sub-item wins over its parent when both have
            // the same title.
            MenuItem sub = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
            if (sub != null)
                return sub;
            // String.valueOf turns an item with a null title into "null" rather than throwing.
            if (title.equals(String.valueOf(item.getTitle())))
                return item;
        }
        return null;
    }
}
