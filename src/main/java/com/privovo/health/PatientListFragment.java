/*
 * Shows the patients for one partner account and, in select mode, lets the user pick the current
 * patient. onCreateView posts a refresh, and onLoadStart cancels it and clears the list when
 * nobody is logged in. loadInBackground then fetches and stores the patients, and onLoadResult
 * wraps them in a PatientAdapter. The bind and refresh menu actions set forceRefresh so the next
 * load asks the server to sync patients. The host activity must implement PatientSelectListener,
 * and the fragment is registered as a session listener while it is attached.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonPatients;
import com.privovo.health.model.Patient;

import java.util.List;

/**
 * The lint suppression covers the non-default constructor. The arguments bundle that constructor
 * fills keeps partnerId, accountId and selectMode across recreation.
 */
@SuppressLint("ValidFragment")
public class PatientListFragment extends PullRefreshFragment implements AdapterView.OnItemClickListener, SessionListener
{
    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private PatientSelectListener listener;

    protected AbsListView listView;
    private ListAdapter adapter;
    /**
     * Written by loadInBackground and read by onLoadResult and onItemClick; set to null when a
     * load starts without a login.
     */
    protected List<Patient> patients;

    private boolean selectMode;
    private String partnerId;
    private String accountId;
    /**
     * Set by the bind and refresh menu actions. The next loadInBackground sends sync_patient and
     * clears the flag again, and onCreateView reloads the list while it is set.
     */
    private boolean forceRefresh = false;

    /**
     * The system rebuilds the fragment through this constructor; onCreate then reads partnerId,
     * accountId and selectMode back from the arguments.
     */
    public PatientListFragment()
    {
        selectMode = false;
    }

    /**
     * Keeps the values in fields for immediate use, and in the arguments bundle so onCreate can
     * restore them.
     */
    public PatientListFragment(String partnerId, String accountId, boolean selectMode)
    {
        this.selectMode = selectMode;
        this.partnerId = partnerId;
        this.accountId = accountId;
        Bundle args = new Bundle();
        args.putString("partnerId", partnerId);
        args.putString("accountId", accountId);
        args.putBoolean("selectMode", selectMode);
        setArguments(args);
    }

    public static PatientListFragment newInstance(String partnerId, String accountId, boolean selectMode)
    {
        return new PatientListFragment(partnerId, accountId, selectMode);
    }

    /**
     * When logged in, the bind prompt view is hidden and the title asks the user to select the
     * current patient. When logged out, the prompt shows and the title asks the user to bind. Both
     * lookups tolerate the views being absent, or no view existing yet.
     */
    private void updateHeader()
    {
        View parent = getView();

        if (parent != null)
        {
            View view = parent.findViewById(R.id.bind_patient);
            if (view != null)
            {
                view.setVisibility(UserSession.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
            }

            TextView titleView = (TextView) parent.findViewById(R.id.title);
            if (titleView != null)
            {
                titleView.setText(UserSession.getInstance().isLoggedIn() ? R.string.select_current_patient : R.string.bind_patient_prompt);
            }
        }
    }

    @Override
    public void onSessionChanged()
    {

    }

    @Override
    public void onPatientChanged()
    {

    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        if (getArguments() != null)
        {
            selectMode = getArguments().getBoolean("selectMode");
            partnerId = getArguments().getString("partnerId");
            accountId = getArguments().getString("accountId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View layout = super.onCreateView(inflater, container, savedState);

        View view = inflater.inflate(R.layout.patient_list_view, (ViewGroup) layout, false);
        addContentView(view);

        listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        updateHeader();

        // Reloads when a sync is pending or nothing has been loaded yet, so a view rebuilt from
        // the back stack reuses patients already held. Posting delays refresh until onCreateView
        // has returned.
        if (forceRefresh || patients == null || patients.isEmpty())
        {
            view.post(new PatientListLoadRunnable(this));
        }

        setHasOptionsMenu(true);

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
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, ApiConstants.DATA_PARAM.second);

            // With partnerId 42 and accountId a1, the forced form is {"partner_id":42,
            // "sync_patient":1, "_ykd_data":{"_ykd_partner_account_id":"a1"}}. partnerId goes in
            // unquoted and accountId quoted, so partnerId must already be a valid JSON value.
            if (forceRefresh)
            {
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format(
                        "{\"partner_id\":%s, \"sync_patient\":%s, \"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\"}}",
                        partnerId, 1, accountId));

                forceRefresh = false;
            }
            else
            {
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format(
                        "{\"partner_id\":%s, \"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\"}}", partnerId, accountId));
            }

            // The Pair carries a cache key for each partner, such as patients_42, along with
            // 3000L. params[0] is passed through unchanged from the refresh call.
            String response = request.getWithRefresh(getActivity(), new Pair<String, Long>(
                    String.format("patients_%s", partnerId),
                    3000L),
                    ApiConstants.apiServer + "account/patients/", params[0]);

            AppLog.logDebug(getClass().toString(), response);

            if (response == null)
            {
                AppLog.logWarning(getClass().toString(), "Get null Json response of patients!");
            }
            else
            {
                JsonPatients patientList = JsonHelper.getPatients(response);
                if (patientList == null)
                {
                    AppLog.logWarning(getClass().toString(), "Failed to get patients from Json response!");
                }
                else if (patientList.getErrorCode() == 0)
                {
                    // Only the list is stored here; the adapter is built later, in onLoadResult.
                    patients = patientList.getPatients();
                    return true;
                }
                else
                {
                    title = patientList.getErrorMessage();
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
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Registration is paired with removeListener in onDetach, so the session holds the
            // fragment only while it is attached.
            UserSession.getInstance().addListener(this);

            listener = (PatientSelectListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnPatientsInteractionListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // The patients menu is shown only to a logged-in user.
        if (UserSession.getInstance().isLoggedIn())
        {
            menuInflater.inflate(R.menu.patients, menu);
        }
    }

    @Override
    protected void onLoadResult(Boolean result)
    {
        if (getActivity() != null)
        {
            // A new adapter is made for each successful load rather than updating the old one. On
            // failure the toast shows title, which is the server's error message when one came.
            if (result && patients != null)
            {
                adapter = new PatientAdapter(getActivity(), R.layout.patient_item, patients);
                if (listView != null)
                {
                    listView.setAdapter(adapter);
                }
            }
            else
            {
                Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
            }

            updateHeader();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean result = true;

        if (R.id.action_bind == menuItem.getItemId())
        {
            if (listener != null)
            {
                // Setting forceRefresh before handing control to the activity makes the list sync
                // with the server when this view is next created.
                forceRefresh = true;
                listener.onPatientSelected(partnerId, accountId);
            }
        }
        else
        {
            if (menuItem.getItemId() == R.id.action_refresh)
            {
                // Forces a server sync on the reload that refresh starts.
                forceRefresh = true;
                refresh();
            }

            result = false;
        }

        return result;
    }

    @Override
    protected void onLoadStart()
    {
        // Without a login the load is cancelled and the list is emptied, so patients already shown
        // are cleared from the screen.
        if (!UserSession.getInstance().checkLoggedIn(getActivity()))
        {
            cancelLoad(false);
            patients = null;

            if (listView != null)
            {
                listView.setAdapter(null);
            }

            updateHeader();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Clearing the listener stops menu actions from reaching an activity the fragment has
        // left.
        listener = null;
        UserSession.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // List positions are one ahead of patient indexes, so position 3 selects patients[2].
        int index = position - 1;

        if (selectMode && patients != null && index < patients.size())
        {
            // The chosen patient is stored on the session before the activity finishes and before
            // the listeners are told.
            UserSession.getInstance().patient = patients.get(index);
            getActivity().finish();
            UserSession.getInstance().notifyPatientChanged();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.title_section_patients);

        MobclickAgent.onPageStart(getString(R.string.title_section_patients));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd(getString(R.string.title_section_patients));
    }
}
