/*
 * Lists the user's partner accounts and opens the patient list for the account tapped.
 * loadInBackground fetches the accounts through a cached request. onLoadResult then adds
 * placeholder entries for partner ids "2", "3" and "6" when they are missing, and in select mode
 * narrows the list to one partner id chosen by the saved region. The resulting partnerAccounts
 * list backs a PartnerAccountAdapter, and onItemClick indexes into that same list. selectMode
 * survives re-creation and is passed on to PatientListFragment.
 */
package com.privovo.health;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonPartnerAccounts;
import com.privovo.health.model.PartnerAccount;

import java.util.ArrayList;
import java.util.List;

public class PartnerAccountFragment extends PullRefreshFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * When true, the list is filtered by region and the flag is passed to PatientListFragment.
	 */
	public boolean selectMode = false;
	protected AbsListView listView;
	/**
	 * List shown by the adapter after placeholders and filtering; onItemClick indexes into it.
	 */
	protected List<PartnerAccount> partnerAccounts;
	/**
	 * List from the last successful load, from which onLoadResult builds partnerAccounts.
	 */
	private List<PartnerAccount> loadedAccounts;
    private ListAdapter adapter;


	/**
	 * Keeps only accounts whose partner_id matches the saved porvinceID/cityID pair: 1/1 keeps
	 * "2", 2/3 keeps "3" and 11/0 keeps "6", while any other pair leaves an empty list. Both keys
	 * default to "1" when unset, so with no saved region only partner "2" stays. Does nothing
	 * outside select mode or before a list exists.
	 */
	private void filterByRegion(){
		if (selectMode && partnerAccounts != null){
	        List<PartnerAccount> partnerAccountsFiltered = new ArrayList<PartnerAccount>();
	        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
	        
	        if (sharedPrefs.getString("porvinceID", "1").equals("1") && 
	        		sharedPrefs.getString("cityID", "1").equals("1")){
		        for (PartnerAccount partnerAccount: partnerAccounts){
		            if (partnerAccount.partner_id.equals("2")) {
		            	partnerAccountsFiltered.add(partnerAccount);
		            }
		        }
	        }
	        else if (sharedPrefs.getString("porvinceID", "1").equals("2") && 
	        		sharedPrefs.getString("cityID", "1").equals("3")){
	            for (PartnerAccount partnerAccount: partnerAccounts){
	                if (partnerAccount.partner_id.equals("3")) {
	                	partnerAccountsFiltered.add(partnerAccount);
	                }
	            }
	        }
	        else if (sharedPrefs.getString("porvinceID", "1").equals("11") && 
	        		sharedPrefs.getString("cityID", "1").equals("0")){
	            for (PartnerAccount partnerAccount: partnerAccounts){
	                if (partnerAccount.partner_id.equals("6")) {
	                	partnerAccountsFiltered.add(partnerAccount);
	                }
	            }
	        }
	        
	        partnerAccounts = partnerAccountsFiltered;
    	}		
	}
	
	/**
	 * Appends an account with only remark and partner_id set for each of the ids "2", "3" and "6"
	 * that the list lacks, and it needs partnerAccounts to be non-null. It adds to the same list
	 * object that loadedAccounts refers to, so a later onLoadResult on that list finds the
	 * placeholders already present and adds none.
	 */
	private void addMissingPartnerAccounts(){
        boolean hasBeijing = false;
        boolean hasTianjin = false;
        boolean hasZhejiang = false;
        for (PartnerAccount partnerAccount: partnerAccounts){
            if (partnerAccount.partner_id.equals("2")){
                hasBeijing = true;
            }
            else if (partnerAccount.partner_id.equals("3")){
                hasTianjin = true;
            }            
            else if (partnerAccount.partner_id.equals("6")){
                hasZhejiang = true;
            }            
        }

        // add PartnerAccount if missing
        if (!hasBeijing){
        	PartnerAccount partnerAccount = new PartnerAccount();
        	partnerAccount.remark = "";
        	partnerAccount.partner_id = "2";
            partnerAccounts.add(partnerAccount);
        }

        if (!hasTianjin){
        	PartnerAccount partnerAccount = new PartnerAccount();
        	partnerAccount.remark = "";
        	partnerAccount.partner_id = "3";
            partnerAccounts.add(partnerAccount);
        }

        if (!hasZhejiang){
        	PartnerAccount partnerAccount = new PartnerAccount();
        	partnerAccount.remark = "";
        	partnerAccount.partner_id = "6";
            partnerAccounts.add(partnerAccount);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the select flag is restored; the account list is loaded again by the view's first
		// refresh.
		if (savedInstanceState != null) {
			selectMode = savedInstanceState.getBoolean("selectMode");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("selectMode", selectMode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Attach to the top element
		View containerView = inflater.inflate(R.layout.fragment_listview, (ViewGroup) rootView, false);
		this.addContentView(containerView);

		listView = (AbsListView) containerView.findViewById(android.R.id.list);
		listView.setEmptyView(containerView.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(this);
		// adapter is null on first creation and is set by onLoadResult; the posted
		// PartnerListRefresher then starts the load once the view is in place.
		listView.setAdapter(adapter);

		// Start background loader
		containerView.post(new PartnerListRefresher(this));

		return rootView;
	}

	@Override
	protected Boolean loadInBackground(Boolean... params) {
		try {
			ApiRequest ar = new ApiRequest();
			ar.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
			ar.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
			ar.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
			// The data payload here is the constant DATA_PARAM value rather than JSON built for
			// each request.
			ar.addEncryptedParam(ApiConstants.DATA_PARAM.first, ApiConstants.DATA_PARAM.second);

			// Reads through FileCache.partnerAccountsCache; params[0] is passed on to
			// getWithRefresh unchanged.
			String jsonString = ar.getWithRefresh(this.getActivity(),
					FileCache.partnerAccountsCache,
					ApiConstants.apiServer + "partners/",
					params[0]);

			AppLog.logDebug(this.getClass().toString(), jsonString);  // print
																	   // the
																	   // whole
																	   // json

			if (jsonString == null) {
				AppLog.logWarning(this.getClass().toString(),
						"Get null Json response of patients!");
			} else {
				JsonPartnerAccounts json = JsonHelper
						.getPartnerAccounts(jsonString);
				if (json == null) {
					AppLog.logWarning(this.getClass().toString(),
							"Failed to get patients from Json response!");
				} else {
					// Only error code 0 stores the accounts; any other code leaves loadedAccounts
					// untouched and puts the server message in title.
					if (json.getErrorCode() == 0) {
						loadedAccounts = json.getPartnerAccounts();
						return true;
					}

					this.title = json.getErrorMessage();
					AppLog.logWarning(this.getClass().toString(),
							title);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onLoadResult(Boolean ret) {
		if (this.getActivity() == null) {
			return;
		}
		
		// Placeholders are added before filtering, so in select mode the chosen partner appears
		// even without a real account: with no saved region and no loaded account for "2", the
		// list shows one placeholder for "2".
		if (ret && loadedAccounts != null) {
			partnerAccounts = loadedAccounts;
			addMissingPartnerAccounts();
	        filterByRegion();
			adapter = new PartnerAccountAdapter(this.getActivity(),
								R.layout.view_partneraccount, partnerAccounts);
			if (listView != null) {
				listView.setAdapter(adapter);
			}
		} else {
			// A failed load shows title as a toast; loadInBackground sets it from the server's
			// error message.
			Toast.makeText(this.getActivity(), title, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onLoadStart() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one past list indices; an index at or past the end of the list, such as a
		// footer, is ignored.
		final int index = position - 1;
		if (partnerAccounts == null || index >= partnerAccounts.size()) {
			// skip the footer
			return;
		}

		// Replaces the account container with the patient list for the tapped account and puts the
		// change on the back stack as "Account", so Back returns here.
		android.support.v4.app.FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("Account");
		ft.replace(
						R.id.account_fragment_container,
						PatientListFragment.newInstance(
								partnerAccounts.get(index).partner_id,
								partnerAccounts.get(index).id, 
								selectMode));
		ft.commit();
		
	}
	
	@Override
    public void onResume(){
        super.onResume();
        ((android.support.v7.app.ActionBarActivity)this.getActivity()).getSupportActionBar().setTitle(R.string.title_section1);
        // The action bar title and the analytics page name share title_section1, and onPause ends
        // the same page name.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_section1));
    }

    @Override
    public void onPause(){
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_section1));
    }	
}
