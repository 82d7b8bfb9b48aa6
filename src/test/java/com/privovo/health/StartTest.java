/*
 * Checks the app's start-up path: the splash switches ApiConstants.apiServer to the test server's
 * api path and hands off to MainActivity, whose four tabs are backed by a ViewPager. The second
 * test also sends a push through the splash while MainActivity already runs. It checks that the
 * message reaches the running screen through newIntent and shows as a dialog.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {
    @Test
    public void splashSwitchesServerAndHandsOffToTheFourTabs() {
        MainActivity main = startApp();
        assertEquals(server.url() + "api/", ApiConstants.apiServer);
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        for (String tab : new String[] {"医院", "云挂号", "挂号单", "我的"})
            assertNotNull(tab, shadowOf(tabHost).getSpecByTag(tab));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The shown tab's options menu reaches the action bar: the hospitals' region.
        assertTrue(texts(main.findViewById(R.id.action_bar)).contains("北京"));
        // Selecting a tab on the TabHost must move the pager to the same index.
        tabHost.setCurrentTab(3);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void splashShowsItsAdThenGoesStraightThroughWhileMainRuns() {
        // Puts the app's own version value into the server's store before the splash starts.
        server.store().version = ApiConstants.APP_VERSION_PARAM.second;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = (ImageView) splash.findViewById(R.id.ad_view);
        Drawable icon = ad.getDrawable();
        // The ad view starts with its layout drawable; the test waits until loading replaces it,
        // then advances 3000 ms so the splash moves on to MainActivity.
        waitFor(() -> ad.getDrawable() != icon);
        advance(3000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        // A push opens the splash again: it hands its message on at once, to the running screen.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("pushTitle", "就诊提醒").putExtra("pushDescription", "明天上午就诊").putExtra("pushContent", "{\"t\":\"n\"}");
        // Built with the push extras, this splash must finish at once and start MainActivity; that
        // intent is then delivered to the running main through newIntent.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main.newIntent(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("就诊提醒", shadowOf(dialog).getTitle());
        assertEquals("明天上午就诊", shadowOf(dialog).getMessage());
        // The push dialog has its positive button hidden, so it shows only the title and message.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }
}
