/*
 * Covers what the main screen does at start and on the mine tab. It restores a stored session and
 * authenticates it again, and it reacts to an expired token. It prompts when the server reports
 * another app version and hands the downloaded APK to the installer. It also shows a push message
 * passed through SplashActivity and opens the about and join pages in BrowserActivity. Tests set
 * server data through server.store(), start the app, then wait on toasts, dialogs, session state
 * or server log lines; two static helpers find a fragment by class and tap a list row by its text.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
    @Test
    public void storedSessionIsCheckedAndRefreshedAtStart() {
        storeToken("tok-zhangsan");
        startApp();
        // The restored user has no username until user/authenticate answers.
        waitFor(() -> UserSession.getInstance().hasUsername());
        assertEquals("zhangsan", UserSession.getInstance().getUser().username);
        // The whole logged line is compared, so any change to what the authenticate call sends
        // shows up here.
        assertEquals("API user/authenticate 0 ", lastLog("API user/authenticate"));
    }

    @Test
    public void expiredTokenSaysSoAndLeavesMineLoggedOut() {
        storeToken("tok-expired");
        MainActivity main = startApp();
        // Both conditions sit in one waitFor, so the test goes on only once the session is gone
        // and the toast has shown.
        waitFor(() -> !UserSession.getInstance().isLoggedIn() && ShadowToast.showedToast(main.getString(R.string.session_expired)));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The mine tab then shows its default name, its logged-out view.
        waitFor(() -> texts(fragment(main, MineFragment.class).getView()).contains(main.getString(R.string.default_mine_detail_name)));
    }

    @Test
    public void newerVersionPromptsAndItsApkGoesToTheInstaller() throws Exception {
        MainActivity main = startApp();
        // Without setting server.store().version to the app's own, the server reports a different
        // version and the dialog appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the file as a zip and finding assets/version.txt shows that an actual APK was
        // written, not just any file.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertNotNull(apk.getEntry("assets/version.txt"));
        }
    }

    @Test
    public void sameVersionPromptsNothing() {
        // Matching APP_VERSION_PARAM's value leaves the version check nothing newer to offer.
        server.store().version = ApiConstants.APP_VERSION_PARAM.second;
        startApp();
        waitFor(() -> lastLog("API hospitals") != null);
        // The stand-in logs before it replies: wait for the app to have handled the version.
        waitForLoads();
        // The version file was fetched, yet no dialog exists.
        assertTrue(lastLog("GET android.version.json") != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushThatOpenedTheSplashShowsItsPageInTheBrowser() {
        // With the version matched, no update dialog can become the latest dialog in place of the
        // push one.
        server.store().version = ApiConstants.APP_VERSION_PARAM.second;
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("pushTitle", "新功能").putExtra("pushDescription", "云抢号上线了")
                .putExtra("pushContent", "{\"t\":\"w\",\"c\":{\"t\":\"云抢号\",\"u\":\"" + server.url() + "news\"}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // The splash is waited on until apiServer has been set to an address ending in api/.
        waitFor(() -> ApiConstants.apiServer.endsWith("api/"));
        // Advancing the clock 3000 ms lets the splash go on and start MainActivity.
        advance(3000);
        // MainActivity is built from the intent the splash started, whose push data leads to the
        // dialog checked next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新功能", shadowOf(dialog).getTitle());
        assertEquals("云抢号上线了", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, nextStarted(main)).setup().get();
        assertEquals("云抢号", browser.getSupportActionBar().getTitle());
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        assertEquals(server.url() + "news", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutAndJoinOnMineOpenTheirPagesInTheBrowser() {
        MainActivity main = startApp();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> fragment(main, MineFragment.class) != null && fragment(main, MineFragment.class).getView() != null);
        ListView list = (ListView) fragment(main, MineFragment.class).getView().findViewById(android.R.id.list);
        // Each pair is a mine row's label and the url string its browser page should load.
        for (int[] link : new int[][] {{R.string.about, R.string.introduction_url}, {R.string.join, R.string.register_url}}) {
            click(list, main.getString(link[0]));
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, nextStarted(main)).setup().get();
            assertEquals(main.getString(link[0]), browser.getSupportActionBar().getTitle());
            assertEquals(main.getString(link[1]), shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    /**
     * Returns the first fragment of the type among those the activity's fragment manager holds, or
     * null when none is attached yet, which is why callers wait on it.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /** Taps the shown row whose texts include the text. */
    static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // getChildAt counts only visible rows, so the first visible position is added to
                // get the adapter position; without it a scrolled list would tap the wrong item.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // The failure message includes the list's shown text, so the rows that were present can be
        // seen.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
