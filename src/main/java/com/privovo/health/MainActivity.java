/*
 * Sets up a TabHost and a ViewPager that mirror each other by index: a tab change moves the pager,
 * and a page change selects the tab. On creation it loads the stored session, starts the
 * authentication and version tasks, and shows the push message carried by the launching intent;
 * later intents reach the same dialog through onNewIntent. A reported newer version opens an
 * update dialog. Its download reports back through the DownloadListener methods, and only
 * completion acts on it, by installing the file.
 */
package com.privovo.health;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.privovo.health.model.Hospital;
import com.privovo.health.model.Version;

/**
 * The main screen: four tabs (hospitals, records, tickets, mine) kept in step with a pager. At
 * start it checks the stored session and the published version, and shows the push message it was
 * started with.
 */
public class MainActivity extends ActionBarActivity implements OnHospitalSelectedListener, VersionCallback,
        DownloadListener, TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Static flag that isStarted exposes; it is set in onCreate and cleared in onDestroy.
     */
    private static boolean started = false;
    private TabHost tabHost;
    private ViewPager viewPager;

    public static boolean isStarted() {
        return started;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        started = true;

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Tab index i corresponds to pager page i through the two change listeners, so this order
        // must match the pager's pages.
        for (int tab : new int[] {R.string.tab_hospitals, R.string.tab_cloudorders, R.string.tab_orders, R.string.tab_user}) {
            tabHost.addTab(tabHost.newTabSpec(getString(tab)).setIndicator(getString(tab))
                    .setContent(new MainTabContentFactory(this)));
        }
        tabHost.setOnTabChangedListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);

        // AuthenticateTask cancels itself without a stored token.
        UserSession.getInstance().loadSession(this);
        // Runs after loadSession, so the task can find the stored token.
        new AuthenticateTask(this).execute();
        new VersionCheckTask(this).execute();
        showPushMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers an intent delivered to an already running instance, which does not pass through
        // onCreate again.
        showPushMessage(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        started = false;
    }

    private void showPushMessage(Intent intent) {
        new PushMessageDialog(intent.getStringExtra("pushTitle"), intent.getStringExtra("pushDescription"),
                intent.getStringExtra("pushContent")).show(this, true);
    }

    @Override
    public void onHospitalSelected(Hospital hos) {
        // A null selection is ignored.
        if (hos != null) {
            Intent intent = new Intent(this, AppointmentActivity.class);
            // Sent as JSON because AppointmentActivity parses the hospital extra back with Gson.
            intent.putExtra("hospital", new Gson().toJson(hos));
            startActivity(intent);
        }
    }

    @Override
    public void onVersionChecked(Version version) {
        new AlertDialog.Builder(this).setTitle(R.string.alert_update_title)
                .setMessage(version.description)
                .setPositiveButton(R.string.alert_update_yes, new UpdateDialogClickListener(this, this, version))
                .setNegativeButton(R.string.alert_update_no, null)
                .show();
    }

    @Override
    public void onComplete(int requestId, String path) {
        // Installs the file at path on completion; the request id is not checked.
        VersionCheckTask.installApk(this, path);
    }

    @Override
    public void onProgress(int requestId, int progress) {
    }

    @Override
    public void onError(int requestId) {
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onTabChanged(String tabId) {
        // Relies on the tab index equalling the page index.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        // TabHost returns early for the tab that is already current, so this call and onTabChanged
        // do not keep triggering each other.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
