/*
 * Shows the user's points history as a list that loads one page at a time. The first load, posted
 * from onCreateView, and any pull from the top fetch the first page and replace the list.
 * Scrolling to the end sets lastId to the id of the last entry shown and calls refresh;
 * loadInBackground then asks for entries from that id, and onLoadResult appends them. The
 * background step leaves its page in the page field and onLoadResult copies it into the adapter's
 * list. Every result resets lastId and the pull mode.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonPointsChanges;
import com.privovo.health.model.PointsChange;

import java.util.ArrayList;
import java.util.List;

public class PointsChangesFragment extends PullRefreshFragment implements AbsListView.OnScrollListener
{
    /**
     * The adapter's backing list. It is created only once, so the list and its entries survive the
     * view being rebuilt.
     */
    private List<PointsChange> changes = null;
    private List<PointsChange> page;
    private PointsChangeAdapter adapter;

    private AbsListView listView;
    private int scrollState;
    /**
     * End index of the furthest visible range seen so far. onScroll acts only when the visible
     * range ends past it, and a first-page result resets it to -1.
     */
    private int lastVisibleIndex = -1;
    /**
     * Set from the server's last-page flag; while it is true, scrolling requests no more pages.
     */
    private boolean lastPage = false;
    /**
     * Null or empty means the next load fetches the first page; otherwise it holds the id to page
     * from.
     */
    private String lastId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View layout = super.onCreateView(inflater, container, savedState);

        View view = inflater.inflate(R.layout.points_change_list_view, (ViewGroup) layout, false);
        addContentView(view);

        listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setOnScrollListener(this);
        listView.setFastScrollAlwaysVisible(false);

        // Each new view starts from the first page.
        lastId = null;
        setRefreshMode(Mode.PULL_FROM_START);

        if (changes == null)
        {
            changes = new ArrayList<PointsChange>();
            adapter = new PointsChangeAdapter(getActivity(), R.layout.points_change_item, changes);
        }

        listView.setAdapter(adapter);

        if (changes.isEmpty())
        {
            view.post(new PointsLoadRunnable(this));
        }

        return layout;
    }

    @Override
    protected Boolean loadInBackground(Boolean... params)
    {
        try
        {
            ApiRequest request = new ApiRequest();

            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());

            if (TextUtils.isEmpty(lastId))
            {
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, ApiConstants.DATA_PARAM.second);
            }
            else
            {
                // With lastId 57 the data value is {"from_id":57}; the id goes in unquoted.
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format(
                        "{\"from_id\":%s}", lastId));
            }

            // Every page is requested with FileCache.pointsCache, and params[0] is passed through
            // from the refresh call.
            String response = request.getWithRefresh(getActivity(),
                    FileCache.pointsCache,
                    ApiConstants.apiServer + "points/changes/",
                    params[0]);

            AppLog.logDebug(getClass().toString(), response);

            if (response == null)
            {
                AppLog.logWarning(getClass().toString(), "Get null Json response of points changes!");
            }
            else
            {
                // This local, of type JsonPointsChanges, shadows the changes field of the same
                // name.
                JsonPointsChanges changes = JsonHelper.getPointsChanges(response);

                if (changes == null)
                {
                    AppLog.logWarning(getClass().toString(), "Failed to get points changes from Json response!");
                }
                else if (changes.getErrorCode() == 0)
                {
                    // The adapter's list is changed in onLoadResult, on the UI thread.
                    page = changes.getPointsChanges();
                    lastPage = changes.isLastPage();
                    return true;
                }
                else
                {
                    title = changes.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), title);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onLoadResult(Boolean result)
    {
        if (getActivity() != null)
        {
            if (result && adapter != null)
            {
                // lastId is still set at this point. An empty lastId marks a first-page result,
                // which replaces the list; a set lastId marks a next page, which is appended.
                if (TextUtils.isEmpty(lastId))
                {
                    lastVisibleIndex = -1;
                    this.changes.clear();
                }
                this.changes.addAll(page);
                adapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
            }

            // lastId and the mode are reset after every result, success or failure, so the next
            // pull fetches the first page again.
            lastId = null;
            setRefreshMode(Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void onLoadStart()
    {
        if (!UserSession.getInstance().checkLoggedIn(getActivity()))
        {
            cancelLoad(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.title_section_points_changes);

        MobclickAgent.onPageStart(getString(R.string.title_section_points_changes));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd(getString(R.string.title_section_points_changes));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Fires only while more pages exist, the visible range has moved past lastVisibleIndex,
        // and the list has rows.
        if (!lastPage && view == listView && (firstVisibleItem + visibleItemCount) > lastVisibleIndex &&
                visibleItemCount != 0 && changes != null && !changes.isEmpty())
        {
            AppLog.logDebug(getClass().toString(), String.format(
                    "onScroll: firstVisibleItem:%d, visibleItemCount:%d, totalItemCount:%d, lastVisibleIndex:%d.",
                    firstVisibleItem, visibleItemCount, totalItemCount, lastVisibleIndex));

            lastVisibleIndex = firstVisibleItem + visibleItemCount;

            // Example: with 20 entries, firstVisibleItem 15 and 5 items visible, lastVisibleIndex
            // becomes 20. That reaches the list size, so the id of entry 19 becomes lastId and the
            // next page is requested. Requiring FINISHED stops a second page request from starting
            // while a load is running.
            if (lastVisibleIndex >= changes.size() && getLoadStatus() == AsyncTask.Status.FINISHED)
            {
                lastId = changes.get(changes.size() - 1).id;

                setRefreshMode(Mode.BOTH);
                refresh();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        AppLog.logDebug(view.getClass().toString(), String.format("Scroll state: %d", scrollState));

        if (view == listView)
        {
            this.scrollState = scrollState;
        }
    }
}
