package com.privovo.health;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Helpers for tests that start on the mine tab and go through UserActivity's screens. */
public abstract class MineTest extends AppTest {
    /** The list of the main screen's tab (3 is the mine tab, its header is row 0). */
    protected static ListView list(MainActivity main, int tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        waitFor(() -> true);
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + item id, and
        // here the item id is taken to equal the tab index.
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
                .getView().findViewById(android.R.id.list);
    }

    protected static ListView mine(MainActivity main) {
        return list(main, 3);
    }

    /** The texts of the mine tab's rows. */
    protected static String rows(MainActivity main) {
        return rows(mine(main));
    }

    /** The texts of all the list's rows, shown or not. */
    protected static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // Rows are built from the adapter rather than taken from the children, so rows scrolled
        // out of view count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(texts(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    /** The width of the mine tab's banner image: 64 px for the stand-in's WeChat avatars. */
    protected static int avatarWidth(MainActivity main) {
        ListView list = mine(main);
        // Row 2 holds the banner; the cast fails if its drawable is not a BitmapDrawable.
        ImageView image = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.item_logo);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    /** Taps the mine tab's row that shows the text, and returns the UserActivity it starts. */
    protected static UserActivity open(MainActivity main, String text) {
        return open(main, 3, text, UserActivity.class);
    }

    /** Taps the row of the tab's list that shows the text, and returns the activity it starts. */
    protected static <T extends Activity> T open(MainActivity main, int tab, String text, Class<T> started) {
        ListView list = list(main, tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // The position doubles as the item id, and the row is a fresh adapter view, not a
                // shown child.
                list.performItemClick(row, i, i);
                return Robolectric.buildActivity(started, nextStarted(main)).setup().get();
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Returns to the activity, as when the one it started closes. */
    protected static void back(Activity activity) {
        // Pause then resume replays what the activity gets when a screen it started closes, so
        // screens that refresh on resume do so.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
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
        // Fails with the text as message when nothing shows it; otherwise only the first match is
        // tapped.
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
        // Assumes the log line reads "SMS <mobile> <code>": the third space-separated word is the
        // code.
        return lastLog("SMS " + mobile).split(" ")[2];
    }
}
