// Stands in for the device: starts the app as a user would, from its launcher SplashActivity, under
// Robolectric against a stand-in server started in-process, waits past the splash and prints what
// the screen then shows (activity, action bar title, tabs, the current tab's texts, a dialog or
// toast), then stops. Not a test (the suite skips it): mvn -B -q test -Dtest=StartApp
package com.privovo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.privovo.health.ApiConstants;
import com.privovo.health.R;
import com.privovo.health.SplashActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            ApiConstants.apiServer = server.url();
            System.setProperty("health.version_url", server.url() + "android.version.json");
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // The app's clock keeps pace with the real one: the splash shows 3 s, or as long as its ad.
            for (int i = 0; next == null && i < 150; i++)
                next = run(100, () -> shadowOf(splash).getNextStartedActivity());
            if (next == null)
                throw new AssertionError("the splash started nothing");
            // A device would start the next activity by itself. Robolectric only records the
            // intent, so the activity is built and set up here from it.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Until the stand-in has had no request for a second.
            for (int seen = -1, i = 0; seen != server.log().size() && i < 30; i++) {
                seen = server.log().size();
                run(1000, () -> null);
            }
            print(main);
        } finally {
            server.stop();
        }
    }

    /** Lets the given time pass on both clocks, then checks. */
    private static <T> T run(long millis, Supplier<T> check) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return check.get();
    }

    private static void print(Activity main) {
        System.out.println("==== Screen");
        System.out.println("Activity: " + main.getClass().getName());
        // The title and the labels of the menu items shown there.
        System.out.println("Action bar: " + texts(main.findViewById(R.id.action_bar), "").trim().replace("\n", " | "));
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        if (tabHost != null) {
            // Robolectric's TabHost keeps the specs but draws no indicators.
            StringBuilder tabs = new StringBuilder();
            for (TabHost.TabSpec spec : ReflectionHelpers.<List<TabHost.TabSpec>>getField(Shadow.extract(tabHost), "tabSpecs"))
                tabs.append(tabs.length() == 0 ? "" : " | ").append(spec.getTag().equals(tabHost.getCurrentTabTag()) ? "[" + spec.getTag() + "]" : spec.getTag());
            System.out.println("Tabs: " + tabs);
            ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
            Fragment tab = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
            System.out.println("Tab " + tabHost.getCurrentTabTag() + " (" + tab.getClass().getSimpleName() + "):");
            System.out.print(texts(tab.getView(), "  "));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage().toString().replace("\n", " / "));
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
                if (dialog.getButton(which).getVisibility() == View.VISIBLE)
                    System.out.println("  [" + dialog.getButton(which).getText() + "]");
        }
        if (ShadowToast.shownToastCount() > 0)
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("====");
    }

    /** The texts of the shown TextViews under the view, one a line, in layout order. */
    private static String texts(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            builder.append(indent).append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                builder.append(texts(((ViewGroup) view).getChildAt(i), indent));
        return builder.toString();
    }
}
