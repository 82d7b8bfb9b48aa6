package com.privovo.health;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Helpers for tests that start on the mine tab and go through UserActivity's screens. */
public abstract class MineTest extends AppTest {
    /** The mine tab's list, with the pull-to-refresh header as row 0. */
    protected static ListView mine(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> true);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment)
                return (ListView) f.getView().findViewById(android.R.id.list);
        throw new AssertionError("no mine tab");
    }

    /** The texts of the mine tab's rows. */
    protected static String rows(MainActivity main) {
        return rows(mine(main));
    }

    /** The texts of all the list's rows, shown or not. */
    protected static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(texts(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    /** Taps the mine tab's row that shows the text, and returns the UserActivity it starts. */
    protected static UserActivity open(MainActivity main, String text) {
        ListView list = mine(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                Intent next = nextStarted(main);
                return Robolectric.buildActivity(UserActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Returns to the main screen, as when the account screen closes. */
    protected static void back(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> true);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Taps the shown view with the text, a button of a layout that names its handler. */
    protected static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
        waitFor(() -> true);
    }

    protected static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /** The screen UserActivity shows. */
    protected static android.support.v4.app.Fragment shown(UserActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.account_fragment_container);
    }

    /** The last SMS code the stand-in sent to the mobile. */
    protected String sms(String mobile) {
        waitFor(() -> lastLog("SMS " + mobile) != null);
        return lastLog("SMS " + mobile).split(" ")[2];
    }
}
