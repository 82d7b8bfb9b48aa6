/*
 * Keeps the shown list in orders and loads it through the PullRefreshFragment cycle: onLoadStart,
 * then loadInBackground off the UI thread, then onLoadResult. A fresh load (empty fromId) fetches
 * the running orders and the first page of finished ones, and replaces the list. Reaching the end
 * of the list sets fromId to the last id, so the next load appends a page instead. Session changes
 * trigger a reload, and a logged-out user gets an emptied list and no request.
 */
package com.privovo.health;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privovo.health.model.JsonCloudOrders;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonRunningCloudOrders;
import com.privovo.health.model.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * The records tab: the user's cloud orders, running ones first, then the finished ones, paged by
 * the last id when the list is scrolled to its end.
 */
public class RecordFragment extends PullRefreshFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SessionListener {
    private final List<Order> orders = new ArrayList<Order>();
    /**
     * Written by the background load and read only in onLoadResult, so orders itself changes only
     * on the UI thread.
     */
    private List<Order> pending;
    /**
     * Id of the last listed order, which becomes the starting point of the next page.
     */
    private String lastId;
    /**
     * Non-empty only during a next-page load; onLoadResult resets it, so the next pull-to-refresh
     * starts from the top.
     */
    private String fromId;
    /**
     * Taken from the server's last-page flag; while true, onScroll asks for no more pages.
     */
    private boolean lastPage = false;
    private OrderAdapter adapter;
    private AbsListView listView;

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered only while attached, so onSessionChanged reloads the list on session changes;
        // it is removed on detach.
        UserSession.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UserSession.getInstance().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_cloudorders, (ViewGroup) view, false);
        addContentView(contentView);
        listView = (AbsListView) contentView.findViewById(android.R.id.list);
        listView.setEmptyView(contentView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        adapter = new OrderAdapter(getActivity(), R.layout.list_item_order, orders);
        listView.setAdapter(adapter);
        // Loads only while the list is empty, so recreating the view keeps a list already loaded;
        // the load is posted to run once the view is in place.
        if (orders.isEmpty())
            contentView.post(new RecordReloadTask(this));
        return view;
    }

    @Override
    public void onSessionChanged() {
        // Without a view there is nothing to show, and onCreateView loads the list when the view
        // is made.
        if (getView() != null)
            getView().post(new RecordReloadTask(this));
    }

    @Override
    public void onPatientChanged() {
    }

    @Override
    protected void onLoadStart() {
        // Without a login the load is cancelled before any request and the list is cleared.
        if (!UserSession.getInstance().isLoggedIn()) {
            cancelLoad(false);
            orders.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            // The first page sends the empty payload, and a later page sends the id unquoted, e.g.
            // {"from_id":42} for lastId 42.
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, TextUtils.isEmpty(fromId)
                    ? ApiConstants.DATA_PARAM.second : String.format("{\"from_id\":%s}", fromId));
            List<Order> running = new ArrayList<Order>();
            // The running orders come only with the first page.
            if (TextUtils.isEmpty(fromId)) {
                JsonRunningCloudOrders jsonRunning = JsonHelper.getRunningCloudOrders(request.getWithRefresh(
                        getActivity(), FileCache.runningCloudOrdersCache, ApiConstants.apiServer + "cloud_orders/running/", params[0]));
                if (jsonRunning == null || jsonRunning.getRunningCloudOrders() == null) {
                    // title carries the error text to the toast in onLoadResult.
                    title = jsonRunning == null ? getString(R.string.invalid_json_data) : jsonRunning.getErrorMessage();
                    return false;
                }
                // On later pages running stays an empty list, so only finished orders are
                // appended.
                running = jsonRunning.getRunningCloudOrders();
            }
            JsonCloudOrders jsonOrders = JsonHelper.getCloudOrders(request.getWithRefresh(
                    getActivity(), FileCache.cloudOrdersCache, ApiConstants.apiServer + "cloud_orders/", params[0]));
            if (jsonOrders == null || jsonOrders.getCloudOrders() == null) {
                title = jsonOrders == null ? getString(R.string.invalid_json_data) : jsonOrders.getErrorMessage();
                return false;
            }
            // The lists are swapped in on the UI thread, in onLoadResult.
            pending = running;
            // Running orders come first in pending, followed by the page of finished ones.
            pending.addAll(jsonOrders.getCloudOrders());
            lastPage = jsonOrders.isLastPage();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onLoadResult(Boolean result) {
        // The fragment may be detached by the time the load ends, and nothing is touched then.
        if (getActivity() == null)
            return;
        if (result) {
            // A fresh load replaces the list, while a page load appends to it.
            if (TextUtils.isEmpty(fromId))
                orders.clear();
            orders.addAll(pending);
            if (!orders.isEmpty())
                lastId = orders.get(orders.size() - 1).id;
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
        }
        fromId = null;
        // Each result returns to pull-from-start, undoing the BOTH mode that onScroll sets for a
        // page load.
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object order = parent.getItemAtPosition(position);
        // Only rows that are Order objects open the detail screen.
        if (order instanceof Order) {
            Intent intent = new Intent(getActivity(), CloudOrderViewActivity.class);
            intent.putExtra("orderID", ((Order) order).id);
            // Both the id and the JSON are sent, and CloudOrderViewActivity uses the JSON when it
            // is present.
            intent.putExtra("order", new Gson().toJson(order));
            startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page loads when the end of a full list shows and no load is running.
        if (!lastPage && !orders.isEmpty() && visibleItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getLoadStatus() == AsyncTask.Status.FINISHED) {
            // With 20 rows, first visible 14 and 6 visible, 14 + 6 >= 20 holds and the next page
            // loads from lastId.
            fromId = lastId;
            setRefreshMode(PullToRefreshBase.Mode.BOTH);
            refresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
