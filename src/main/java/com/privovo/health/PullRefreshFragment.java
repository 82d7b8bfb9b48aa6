/*
 * Base fragment that runs one background load at a time and ties it to an optional pull-to-refresh
 * view. Subclasses add their content through addContentView once onCreateView has found the
 * container, and override loadInBackground, onLoadStart, onLoadProgress, onLoadResult and
 * onTaskCancelled. startLoad creates a RefreshTask that calls these hooks and drives the spinner.
 * loadTask stays non-null until that task finishes or is cancelled, and the task clears it itself.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PullRefreshFragment extends android.support.v4.app.Fragment {
    RefreshTask loadTask;
    private ViewGroup container;
    private com.handmark.pulltorefresh.library.IPullToRefresh pullRefreshView;
    protected String title;
    protected boolean showProgressOnLoad;

    public PullRefreshFragment() {
        loadTask = null;
        container = null;
        pullRefreshView = null;
        title = null;
        showProgressOnLoad = true;
    }

    /**
     * A null task is reported as FINISHED, so callers see the same status before the first load
     * and after one completes.
     */
    protected AsyncTask.Status getLoadStatus() {
        return loadTask == null ? AsyncTask.Status.FINISHED : loadTask.getStatus();
    }

    protected void refresh() {
        startLoad(false);
    }

    protected void onTaskCancelled() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_async_task, container, false);
        this.container = (ViewGroup) view.findViewById(R.id.account_fragment_container);
        return view;
    }

    /**
     * Runs on the background thread; the argument is the refresh flag given to startLoad, and the
     * default does no work and reports false.
     */
    protected Boolean loadInBackground(Boolean... params) {
        return false;
    }

    protected void addContentView(View view) {
        if (container != null) {
            container.addView(view);
            // the pull view is either the content itself or nested inside it
            View inplacePullView = !(view instanceof com.handmark.pulltorefresh.library.IPullToRefresh) ? view.findViewById(R.id.pull_refresh_view_inplace) : view;
            if (inplacePullView instanceof com.handmark.pulltorefresh.library.IPullToRefresh) {
                pullRefreshView = (com.handmark.pulltorefresh.library.IPullToRefresh) inplacePullView;
                // A pull view found here starts in pull-from-start mode and refreshes through
                // PullRefreshListener, which calls startLoad.
                pullRefreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));
            }
        }
    }

    protected void setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
        if (pullRefreshView != null)
            pullRefreshView.setMode(mode);
    }

    protected void onLoadResult(Boolean result) {
    }

    /**
     * Switching off only completes a refresh already in progress; with no pull view both
     * directions are ignored.
     */
    protected void setRefreshing(boolean refreshing) {
        if (pullRefreshView != null) {
            if (refreshing) {
                pullRefreshView.setRefreshing();
            } else if (pullRefreshView.isRefreshing()) {
                pullRefreshView.onRefreshComplete();
            }
        }
    }

    /**
     * Meant to be called from loadInBackground while the task runs; with no task the progress is
     * dropped with a warning.
     */
    protected void publishLoadProgress(Integer... progress) {
        if (loadTask != null)
            loadTask.publish(progress);
        else
            AppLog.logWarning(getClass().toString(), "Async task not running!");
    }

    protected void onLoadProgress(Integer... progress) {
    }

    protected void onLoadStart() {
    }

    /**
     * A call while a task exists is refused with a warning, so pulling during a load never starts
     * a second one.
     */
    protected void startLoad(boolean refresh) {
        if (loadTask == null) {
            loadTask = new RefreshTask(this);
            loadTask.execute(refresh);
        } else {
            AppLog.logWarning(getClass().toString(), "Async task already running!");
        }
    }

    protected void cancelLoad(boolean mayInterruptIfRunning) {
        if (loadTask != null)
            loadTask.cancel(mayInterruptIfRunning);
        else
            AppLog.logWarning(getClass().toString(), "Async task not running!");
    }
}
