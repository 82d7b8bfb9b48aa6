/*
 * Shows the signed-in user's favorites in a pull-to-refresh list and passes a tapped favorite to
 * the host activity. Loading goes through the parent's loadInBackground and onLoadResult steps.
 * The background step fetches the favorites with an API request and stores them both here and in
 * UserSession. The result step then installs a new FavoriteAdapter or shows an error toast. While
 * attached, the fragment listens to UserSession, refreshing on session changes and clearing the
 * list when logged out, and the empty-state hint follows the login state.
 */
package com.privovo.health;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.health.model.Favorite;
import com.privovo.health.model.JsonFavorites;
import com.privovo.health.model.JsonHelper;

import java.util.List;

public class FavoritesFragment extends PullRefreshFragment implements AdapterView.OnItemClickListener, SessionListener {
    private FavoriteSelectListener listener;
    /**
     * Written on the loading thread in loadInBackground and read on the UI thread; null means
     * nothing has loaded or the list was cleared on logout.
     */
    private List<Favorite> favorites;
    private AbsListView listView;
    private ListAdapter adapter;

    /**
     * Shows the empty layout only when logged out; the hint reads please_wait when logged in and
     * favorites_tip otherwise. Does nothing before the view exists.
     */
    private void updateEmptyState() {
        View view = getView();
        if (view == null) return;
        View emptyView = view.findViewById(R.id.layoutEmpty);
        if (emptyView != null) {
            emptyView.setVisibility(UserSession.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        }
        TextView emptyHint = (TextView) view.findViewById(R.id.textEmpty);
        if (emptyHint != null) {
            emptyHint.setText(UserSession.getInstance().isLoggedIn() ? R.string.please_wait : R.string.favorites_tip);
        }
    }

    @Override
    public void onSessionChanged() {
        updateEmptyState();
        View view = getView();
        // The refresh is posted to the view's queue rather than run inline, so it happens after
        // this callback returns. Without a view, only a logout does anything, clearing the list
        // and the adapter.
        if (view != null) {
            view.post(new FavoritesRefreshRunnable(this));
        } else if (!UserSession.getInstance().isLoggedIn()) {
            favorites = null;
            if (listView != null) listView.setAdapter(null);
        }
    }

    @Override
    public void onPatientChanged() {
        // No-op
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent builds the outer view; this fragment's own layout is inflated against it and
        // added with addContentView, while the outer view is the one returned.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_appointment_list, (ViewGroup) view, false);
        addContentView(rootView);

        // Set the adapter
        listView = (AbsListView) rootView.findViewById(android.R.id.list);
        // adapter is null on first creation, or holds the one from an earlier load when the view
        // is recreated.
        listView.setAdapter(adapter);

        // Set OnItemClickListener so we can be notified on item clicks
        listView.setOnItemClickListener(this);
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        updateEmptyState();

        // Posting the runnable starts the first load through refresh() once the layout has been
        // queued.
        rootView.post(new FavoritesLayoutRunnable(this));

        return view;
    }

    @Override
    protected Boolean loadInBackground(Boolean... loadArgs) {
        try {
            ApiRequest request = new ApiRequest();
            // loadArgs[0] is the force-refresh flag, handed to getWithRefresh together with
            // FileCache.favoritesCache, whose lifetime is six hours.
            boolean forceRefresh = loadArgs[0];
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, ApiConstants.DATA_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            String json = request.getWithRefresh(getActivity(), FileCache.favoritesCache, ApiConstants.apiServer + "department/favorites/", forceRefresh);
            AppLog.logDebug(getClass().toString(), json);
            if (json == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of favorites!");
            } else {
                JsonFavorites response = JsonHelper.getFavorites(json);
                if (response == null) {
                    AppLog.logWarning(getClass().toString(), "Failed to get favorites from Json response!");
                } else if (response.getErrorCode() == 0) {
                    favorites = response.getFavorites();
                    UserSession.getInstance().setFavorites(favorites);
                    return true;
                } else {
                    this.title = response.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), this.title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on a null response, a parse failure, a non-zero error code, or any exception.
        return false;
    }

    @Override
    protected void onLoadResult(Boolean success) {
        if (getActivity() == null) return; // fragment not added?

        // A failed load keeps the current adapter and only shows title as a toast.
        if (!success || favorites == null) {
            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
        } else {
            // A fresh adapter wraps the loaded list; an empty list is still installed, and the
            // favorites_empty toast is shown as well.
            adapter = new FavoriteAdapter(getActivity(), R.layout.list_item_favorite, favorites);
            if (listView != null) listView.setAdapter(adapter);
            if (favorites.isEmpty()) {
                Toast.makeText(getActivity(), R.string.favorites_empty, Toast.LENGTH_SHORT).show();
            }
        }

        updateEmptyState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (FavoriteSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFavoritesInteractionListener");
        }
        // Registered here and removed in onDetach(), so session changes only reach an attached fragment.
        UserSession.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        UserSession.getInstance().removeListener(this);
    }

    @Override
    protected void onLoadStart() {
        // When checkLoggedIn fails, the pending load is cancelled and the list and adapter are
        // cleared, so the empty hint is shown.
        if (!UserSession.getInstance().checkLoggedIn(getActivity())) {
            cancelLoad(false);
            favorites = null;
            if (listView != null) listView.setAdapter(null);
            updateEmptyState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_appointment));
        // The page start and end are reported to the analytics agent under the appointment title,
        // paired across onResume and onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_appointment));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_appointment));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing, so a click at position 3
        // selects favorites.get(2).
        position--;
        if (null != listener && favorites != null && position < favorites.size()) {
            Favorite favorite = favorites.get(position);
            // The names are stored in UserSession before the listener is notified.
            UserSession.getInstance().hospitalName = favorite.hp_name_ex;
            UserSession.getInstance().departmentName = favorite.dpt_name_ex;
            listener.onFavoriteSelected(favorite);
        }
    }
}
