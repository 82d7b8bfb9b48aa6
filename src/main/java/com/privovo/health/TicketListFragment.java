/*
 * Pull-to-refresh list of the user's tickets, with active tickets first, then pages of history,
 * and TicketAdapter drawing a separator at the first history row. Loads run through the base
 * class. onLoadStart checks login, and loadInBackground fills loadedTickets, a copy of tickets.
 * onLoadResult then copies loadedTickets into tickets and refreshes the adapter. fromId picks the
 * mode: empty means a full reload of active tickets plus the first history page, set means
 * appending the history page after that id. The fragment also listens to UserSession so that
 * logging in or out reloads or clears the list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonTickets;
import com.privovo.health.model.Ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketListFragment extends PullRefreshFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SessionListener
{
    /**
     * Created once together with tickets and historyTickets, so a recreated view reattaches the
     * same adapter and data.
     */
    private TicketAdapter adapter;
    /**
     * Active tickets from the last successful full reload.
     */
    private List<Ticket> activeTickets = null;
    /**
     * Holds only the latest history page; its last id becomes fromId for the next page.
     */
    private List<Ticket> historyTickets = null;
    /**
     * Backing list of the adapter, changed in place so the adapter keeps the same reference.
     */
    private List<Ticket> tickets = null;
    /**
     * The list a load builds on its worker thread, from a copy of tickets; onLoadResult swaps it in.
     */
    private List<Ticket> loadedTickets = null;
    private AbsListView listView;
    /**
     * Largest end of the visible range that onScroll has acted on; reset to -1 after a full reload
     * so scrolling is checked again from the top.
     */
    private int lastVisibleIndex = -1;
    /**
     * Taken from each history reply; once true, onScroll stops requesting pages until a later
     * reply clears it.
     */
    private boolean lastPage = false;
    /**
     * Id of the last history ticket to page from; null or empty means a full reload. onLoadResult
     * resets it to null after every finished load.
     */
    private String fromId;
    /**
     * Number of active tickets from the last full reload, handed to the adapter as
     * completedPosition.
     */
    private int activeCount = 0;

    public static TicketListFragment newInstance()
    {
        return new TicketListFragment();
    }

    /**
     * Shows the login prompt only when logged out and switches the text of text_login by state;
     * does nothing while the fragment has no view.
     */
    private void updateLoginState()
    {
        View rootView = getView();
        if (rootView != null)
        {
            View prompt = rootView.findViewById(R.id.non_login_prompt);
            if (prompt != null)
            {
                prompt.setVisibility(UserSession.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
            }
            TextView loginTextView = (TextView)rootView.findViewById(R.id.text_login);
            if (loginTextView != null)
            {
                loginTextView.setText(UserSession.getInstance().isLoggedIn() ? R.string.text_login : R.string.text_register);
            }
        }
    }

    @Override
    public void onSessionChanged()
    {
        updateLoginState();

        // With a view, a HostRetryTask is posted to the view's queue. Without one, a logout just
        // empties the list, and onCreateView then sees it empty and schedules a reload.
        View rootView = getView();
        if (rootView != null)
        {
            rootView.post(new HostRetryTask(this));
        }
        else
        {
            if (!UserSession.getInstance().isLoggedIn())
            {
                if (tickets != null)
                {
                    tickets.clear();
                }
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Patient changes do not affect this list.
     */
    @Override
    public void onPatientChanged() {}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registered on attach and removed in onDetach(), so the session singleton stops calling back
        // after that.
        UserSession.getInstance().addListener(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        UserSession.getInstance().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class supplies the pull-to-refresh frame; this layout is inflated against it
        // without attaching and then added through addContentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.ticket_list_fragment, (ViewGroup)view, false);
        addContentView(contentView);

        listView = (AbsListView)contentView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setFastScrollAlwaysVisible(false);
        listView.setEmptyView(contentView.findViewById(android.R.id.empty));

        // Every new view starts in full-reload mode.
        fromId = null;
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Only the first view creation builds the lists and adapter; later ones reattach the
        // existing adapter.
        if (tickets == null)
        {
            tickets = new ArrayList<Ticket>();
            historyTickets = new ArrayList<Ticket>();
            adapter = new TicketAdapter(getActivity(), R.layout.ticket_fragment, tickets);
        }
        listView.setAdapter(adapter);

        updateLoginState();

        // When there is nothing to show yet, the first load is posted to run after the view is
        // laid out.
        if (tickets.isEmpty())
        {
            contentView.post(new HostReloadTask(this));
        }

        return view;
    }

    @Override
    protected Boolean loadInBackground(Boolean... params)
    {
        try
        {
            // Works on a copy so the adapter's list is not changed here; the local name hides the
            // field for the rest of this method.
            List<Ticket> tickets = loadedTickets = new ArrayList<Ticket>(this.tickets);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            apiRequest.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            // The same request object serves both calls below, so the active and history requests
            // carry the same data parameter.
            if (TextUtils.isEmpty(fromId))
            {
                apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first, ApiConstants.DATA_PARAM.second);
            }
            else
            {
                // fromId goes in unquoted, e.g. {"from_id":123}.
                apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"from_id\":%s}", fromId));
            }

            String result;
            // Full reload: the copy is emptied and active tickets are fetched first, so they lead
            // the list.
            if (TextUtils.isEmpty(fromId)) {
                tickets.clear();
                activeCount = 0;
                // params[0] from the refresh call goes to getWithRefresh together with the cache
                // file for running tickets.
                result = apiRequest.getWithRefresh(getActivity(), FileCache.runningTicketsCache, ApiConstants.apiServer + "tickets/", params[0]);
                AppLog.logDebug(getClass().toString(), result);
                if (result == null)
                {
                    AppLog.logWarning(getClass().toString(), "Get null Json response of orders!");
                    // A null reply aborts the load, and onLoadResult then toasts title.
                    return false;
                }
                JsonTickets jsonTickets = JsonHelper.getTickets(result);
                if (jsonTickets == null)
                {
                    AppLog.logWarning(getClass().toString(), "Failed to get orders from Json response!");
                }
                else
                {
                    if (jsonTickets.getErrorCode() == 0)
                    {
                        activeTickets = new ArrayList<Ticket>();
                        activeTickets.addAll(jsonTickets.getTickets());
                        tickets.addAll(activeTickets);
                        activeCount = activeTickets.size();
                    }
                    else
                    {
                        // title, from the base class, holds the message onLoadResult shows on
                        // failure; the history request still runs after this error.
                        title = jsonTickets.getErrorMessage();
                        AppLog.logWarning(getClass().toString(), title);
                    }
                }
            }

            // Runs in both modes: a full reload appends the first history page after the active
            // tickets, while paging appends the next page to the tickets already shown.
            result = apiRequest.getWithRefresh(getActivity(), FileCache.ticketsCache, ApiConstants.apiServer + "tickets/history/", params[0]);
            AppLog.logDebug(getClass().toString(), result);
            if (result == null)
            {
                AppLog.logWarning(getClass().toString(), "Get null Json response of orders!");
                return false;
            }
            JsonTickets jsonTickets = JsonHelper.getTickets(result);
            if (jsonTickets == null)
            {
                AppLog.logWarning(getClass().toString(), "Failed to get orders from Json response!");
            }
            else
            {
                if (jsonTickets.getErrorCode() == 0)
                {
                    if (TextUtils.isEmpty(fromId))
                    {
                        // A full reload starts the scroll check over from the top.
                        lastVisibleIndex = -1;
                    }
                    // historyTickets is replaced, not extended, so it holds only this page and its
                    // last id is the next cursor.
                    historyTickets.clear();
                    historyTickets.addAll(jsonTickets.getTickets());
                    tickets.addAll(historyTickets);
                    lastPage = jsonTickets.isLastPage();

                    // Success depends only on the history request; for example, if the active
                    // request returns an error code but history succeeds, the list shows only
                    // history and activeCount stays 0.
                    return true;
                }
                else
                {
                    title = jsonTickets.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), title);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and the load reports false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onLoadStart()
    {
        // When checkLoggedIn reports no login, the load is cancelled before it runs, and the list
        // is emptied and the login state refreshed.
        if (!UserSession.getInstance().checkLoggedIn(getActivity()))
        {
            cancelLoad(false);
            if (tickets != null)
            {
                tickets.clear();
            }
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            updateLoginState();
        }
    }

    @Override
    protected void onLoadResult(Boolean result)
    {
        // Nothing is touched once the fragment is detached.
        if (getActivity() != null)
        {
            // On success the shown list is replaced by the copy; for example, 2 active and 10
            // history tickets give 12 rows, with the separator on the row at index 2.
            if (result && adapter != null)
            {
                tickets.clear();
                tickets.addAll(loadedTickets);
                adapter.completedPosition = activeCount;
                adapter.notifyDataSetChanged();
            }
            else
            {
                // On failure the message stored in title is toasted.
                Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
            }
            // Back to full-reload mode, so the next pull reloads from the top; onScroll switches
            // to BOTH only while it sets up a page load.
            fromId = null;
            setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            updateLoginState();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        int index = position-1;  // 跳过列表头部

        if (tickets == null || index >= tickets.size())
        {
            return;
        }
        Ticket ticket = tickets.get(index);

        // The ticket travels to TicketViewActivity as JSON under "ticket".
        Intent intent = new Intent(getActivity(), TicketViewActivity.class);
        intent.putExtra("ticket", new Gson().toJson(ticket));
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // 滚动到新的位置且visibleItemCount不为0时，利用lastVisibleIndex判断是否需要加载后续内容
        if (!lastPage && (absListView == listView)
                && (firstVisibleItem + visibleItemCount) > lastVisibleIndex
                && (visibleItemCount != 0) && tickets != null && !tickets.isEmpty())
        {
            AppLog.logDebug(getClass().toString(),
                    String.format("onScroll: firstVisibleItem:%d, visibleItemCount:%d, totalItemCount:%d, lastVisibleIndex:%d.",
                                  firstVisibleItem, visibleItemCount, totalItemCount, lastVisibleIndex));

            // Remembers the furthest range end, so later scroll events inside it do nothing; e.g.
            // first item 0 with 8 visible stores 8.
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
            // Only loads when the end is visible and no load is running, so one scroll cannot
            // start two page requests, and only after a history page, whose last id is the cursor.
            if (lastVisibleIndex >= listView.getCount() && getLoadStatus() == AsyncTask.Status.FINISHED && !historyTickets.isEmpty())
            {
                // The next page starts after the last history ticket; BOTH mode also allows
                // pulling from the end until onLoadResult switches back.
                fromId = historyTickets.get(historyTickets.size() - 1).id;
                setRefreshMode(PullToRefreshBase.Mode.BOTH);
                refresh();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        // Only logs state changes; paging is decided in onScroll.
        AppLog.logDebug(absListView.getClass().toString(),
                        String.format("Scroll state: %d", scrollState));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Page start is paired with the page end reported in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_ticket_list));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_ticket_list));
    }
}
