package com.privovo.health;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovo.standin.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's end-to-end tests: a fresh stand-in server per test, the app pointed at it, a
 * clean session, and helpers that wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = StandInServer.start(0);
        ApiConstants.apiServer = server.url();
        System.setProperty("health.version_url", server.url() + "android.version.json");
        System.setProperty("health.share_order_url", server.url() + "activity/");
        System.setProperty("health.share_ticket_url", server.url() + "activity/");
        System.setProperty("health.web_account_url", server.url() + "user/partner/account");
        // The app keeps these process-wide; a new test starts a new process.
        reset(UserSession.class, "instance", null);
        reset(UserSession.class, "weChatInfo", null);
        reset(MainActivity.class, "started", false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @After
    public void stopServer() {
        // The app's loads in flight end within their test, so that none reports into the next.
        waitForLoads();
        server.stop();
    }

    /**
     * Runs the main looper until no load runs, as an AsyncTask or on a thread of its own, and
     * nothing that is due waits on the main looper.
     */
    protected static void waitForLoads() {
        int[] quietRounds = {0};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            boolean quiet = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                    && !appCodeRunsOnAnotherThread() && shadowOf(Looper.getMainLooper()).isIdle();
            // Three quiet rounds in a row, so that a load which the last round started has shown.
            quietRounds[0] = quiet ? quietRounds[0] + 1 : 0;
            return quietRounds[0] == 3;
        });
    }

    private static boolean appCodeRunsOnAnotherThread() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (thread.getKey() != Thread.currentThread())
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().startsWith("com.privovo.health."))
                        return true;
        return false;
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores a signed-in session as a previous run of the app would have left it. */
    protected void storeToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", token).commit();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run on, for its delayed tasks. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app from its launcher, SplashActivity, and returns the MainActivity it hands off to. */
    protected MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ApiConstants.apiServer.endsWith("api/"));
        advance(3000);
        Intent main = nextStarted(splash);
        assertNotNull(main);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            builder.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), builder);
    }

    protected String lastLog(String prefix) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).startsWith(prefix))
                return log.get(i);
        return null;
    }
}
