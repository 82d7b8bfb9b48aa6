/*
 * Runs one load for a PullRefreshFragment: doInBackground calls loadInBackground off the main
 * thread, while the start, progress, result and cancel callbacks call the fragment's hooks on it.
 * On completion or cancellation it stops the spinner and then clears the fragment's loadTask so a
 * new load can start.
 */
package com.privovo.health;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Boolean, Integer, Boolean> {
    final PullRefreshFragment fragment;

    RefreshTask(PullRefreshFragment fragment) {
        this.fragment = fragment;
    }

    protected Boolean doLoad(Boolean... refresh) {
        return fragment.loadInBackground(refresh);
    }

    protected void finishLoad(Boolean result) {
        // View work is skipped once the fragment is no longer attached to an activity.
        if (fragment.getActivity() != null)
            fragment.setRefreshing(false);
        // onLoadResult runs before loadTask is cleared, so a startLoad made from inside it is
        // refused.
        fragment.onLoadResult(result);
        fragment.loadTask = null;
    }

    protected void updateProgress(Integer... values) {
        fragment.onLoadProgress(values);
    }

    public void publish(Integer... progress) {
        publishProgress(progress);
    }

    @Override
    protected Boolean doInBackground(Boolean... refresh) {
        return doLoad(refresh);
    }

    @Override
    protected void onCancelled() {
        if (fragment.getActivity() != null)
            fragment.setRefreshing(false);
        fragment.onTaskCancelled();
        fragment.loadTask = null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishLoad(result);
    }

    @Override
    protected void onPreExecute() {
        fragment.onLoadStart();
        // The spinner appears only if the subclass allows it and the task was not cancelled during
        // onLoadStart.
        if (!isCancelled() && fragment.showProgressOnLoad)
            fragment.setRefreshing(true);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
