/*
 * Shows a searchable list of hospitals for the province and city saved in shared preferences,
 * loads them from the server through ApiRequest, and reports a tapped hospital to the host
 * activity. On first layout with no data it posts a LayoutReadyRunnable that calls refresh.
 * loadInBackground then publishes any cached list and fetches a fresh one, and onLoadProgress and
 * onLoadResult rebuild the adapter through updateList. Search text is stored in query, forwarded
 * to the adapter's filter, and applied again each time the adapter is replaced. Picking a city in
 * the menu rewrites the preference IDs and posts a ReloadRunnable.
 */
package com.privovo.health;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privovo.health.model.Hospital;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonHospitals;

import java.util.List;

public class HospitalListFragment extends PullRefreshFragment
	implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener
{
	private HospitalAdapter adapter;
	private AbsListView listView;
	private SearchView searchView;
	private MenuItem cityMenuItem;
	/**
	 * The last search text, kept across adapter rebuilds so that updateList can apply it again.
	 */
	private String query = null;
	private OnHospitalSelectedListener listener;
	
	/**
	 * The most recent list from the cache or the server. It stays null until a load succeeds, and
	 * updateList builds each new adapter over it.
	 */
	private List<Hospital> hospitals;
	
	public static HospitalListFragment newInstance()
	{
		return new HospitalListFragment();		
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement OnHospitalSelectedListener; any other activity
			// makes attach fail with a ClassCastException.
			this.listener = (OnHospitalSelectedListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Cleared so that clicks arriving after detach never reach the old activity.
		this.listener = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View baseView = super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_hospital_list, (ViewGroup) baseView, false);
		
		this.addContentView(contentView);
		
		this.listView = (AbsListView)contentView.findViewById(android.R.id.list);
		// On the first creation adapter is still null here; updateList sets it once data arrives.
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
				
		// If a list is already held, the new list view is linked to the existing adapter;
		// otherwise a refresh is queued on the view.
		if( this.hospitals != null && !this.hospitals.isEmpty() )
		{
			this.adapter.listView = this.listView;
		}
		else
		{
			contentView.post(new LayoutReadyRunnable(this));
		}
		
		
		this.setHasOptionsMenu(true);
		return baseView;
	}
	
	@Override
	public boolean onClose()
	{
		// Closing the search clears the query, and filtering with null restores the full list.
		// Returning false lets the SearchView carry on with its own close handling.
		this.query = null;
		if (this.adapter != null)
			this.adapter.getFilter().filter(this.query);
		
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query)
	{
		this.query = query;
		if (this.adapter != null)
			this.adapter.getFilter().filter(this.query);
		
		return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		this.query = query;
		if (this.adapter != null)
			this.adapter.getFilter().filter(this.query);
		return true;
	}
	
	private void updateList()
	{
		// A new adapter is built on every update, so its filter and full copy start from the
		// current hospitals.
		this.adapter = new HospitalAdapter(this.getActivity(), R.layout.hospital_item, this.hospitals);
		this.adapter.listView = this.listView;
		if (this.listView != null)
			this.listView.setAdapter(adapter);
		if (this.isAdded() && this.isVisible())
		{		
			// setQuery with submit set to true goes through onQueryTextSubmit, which filters the
			// new adapter with the old query.
			if (this.searchView != null && !TextUtils.isEmpty(this.query))
			{
				this.searchView.setQuery(this.query, true);
				this.searchView.setIconified(false);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.hospital_menu, menu);
		cityMenuItem = menu.findItem(R.id.action_city);
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
		// Only three ID pairs set a title; any other pair leaves the title as inflated.
		if(sharedPref.getString("porvinceID", "1").equals("1")&& sharedPref.getString("cityID", "1").equals("1"))
		{
			cityMenuItem.setTitle("北京");
		}
		else if(sharedPref.getString("porvinceID", "1").equals("2")&& sharedPref.getString("cityID", "1").equals("3"))
		{
			cityMenuItem.setTitle("天津");
		}
		else if(sharedPref.getString("porvinceID", "1").equals("11")&& sharedPref.getString("cityID", "1").equals("0"))
		{
			cityMenuItem.setTitle("浙江");
		}
        
		inflater.inflate(R.menu.search_menu, menu);
       
	    searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
	    searchView.setQueryHint(getString(R.string.hospital_search));
	    searchView.setIconifiedByDefault(true);
	    searchView.setOnQueryTextListener(this);
	    searchView.setOnCloseListener(this);
	    
	    // A query kept from before the menu was rebuilt is put back and the search box is opened.
	    if (!TextUtils.isEmpty(this.query))
		{
			searchView.setQuery(this.query, true);
			searchView.setIconified(false);
		}
	} 

	@Override
	protected Boolean loadInBackground(Boolean... params)
	{
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
			
			ApiRequest request = new ApiRequest();
			request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
			request.addParam(ApiConstants.APP_VERSION_PARAM.first,  ApiConstants.APP_VERSION_PARAM.second);
			// The IDs default to "1", as where the labels are chosen, so an empty preference set
			// requests the city the label shows.
			request.addEncryptedParam(ApiConstants.DATA_PARAM.first,
					String.format("{\"country_id\":%s, \"province_id\":%s, \"city_id\":%s, \"district_id\":%s}", "1",
									sharedPref.getString("porvinceID", "1"), sharedPref.getString("cityID", "1"), "0"));
			
			
			// When a list is already held, the cache is read under "Hospitals" with a Long of 1;
			// only the first load uses FileCache.hospitalsCache.
			Pair<String, Long> tuple = new Pair<String, Long>("Hospitals", 1L);
	
			if (this.hospitals == null)
				tuple = FileCache.hospitalsCache;
			
			// Show cached hospitals first while the fresh list is loading
			String cache = request.readCache(this.getActivity(), tuple);
			if (!TextUtils.isEmpty(cache))
			{
				JsonHospitals hos = JsonHelper.getHospitals(cache);
				if (hos != null && hos.getErrorCode() == 0)
				{
					this.hospitals = hos.getHospitals();
					// onLoadProgress ignores the values passed and only checks hospitals, so the
					// number here has no effect.
					this.publishLoadProgress(1);
				}
			}
			
			// The first load argument is used as the refresh flag. With true, getWithRefresh caps
			// the cache value at 5000 before calling getOrRequest.
			String json = request.getWithRefresh(this.getActivity(), tuple, ApiConstants.apiServer + "hospitals/", params[0]);

			AppLog.logDebug(this.getClass().toString(), json);
			
			if(json == null)
			{
				AppLog.logWarning(this.getClass().toString(), "Get null Json response of hospitals!");
				return false;
			}
			
			JsonHospitals hosp = JsonHelper.getHospitals(json);
			if(hosp == null)
			{
				AppLog.logWarning(this.getClass().toString(), "Failed to get hospitals from Json response!");
				return false;
			}
	
			if (hosp.getErrorCode() == 0)
			{
				// A reply equal to the cache text has already been shown, so the load is cancelled
				// and false is returned. With no cache, any valid reply counts as new.
				if (!json.equals(cache))
				{
					this.hospitals = hosp.getHospitals();
					return true;
				}
				else
				{
					this.cancelLoad(false);
					return false;
				}
			}
			else
			{
				// title is set to the server message so that onLoadResult can show it in a toast.
				title = hosp.getErrorMessage();
				AppLog.logWarning(this.getClass().toString(), title);
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void onLoadResult(Boolean loaded)
	{
		// The load can finish after the fragment has left its activity; in that case nothing is
		// shown.
		if (this.getActivity() == null)
			return;
		if (loaded && this.hospitals != null)
		{
			this.updateList();
			return;
		}
		// Otherwise title is shown; it holds the server's error text when loadInBackground has set
		// it.
		Toast.makeText(this.getActivity(), this.title, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onLoadProgress(Integer... values)
	{
		if (this.getActivity() == null)
			return;
		if (this.hospitals != null)
		{
			this.updateList();
			return;
		}
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions are shifted down by one before the adapter lookup, so a tap at position 1
		// reads item 0.
		position = position - 1;
    	if (this.listener != null && this.adapter != null)
    	{
    		Hospital hos = this.adapter.getItem(position);

    		UserSession userSession = UserSession.getInstance();
    		// The chosen name is stored in the shared UserSession before the host is told; it is
    		// an empty string when no hospital is found.
    		userSession.hospitalName = (hos == null) ? "" : hos.name; 
    		
			this.listener.onHospitalSelected(hos);
    	}
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        SharedPreferences sharedPref;
        SharedPreferences.Editor sharedEdit;
    	
        // Only items without a submenu act here; an item with a submenu just returns true.
        if (item.getSubMenu() == null)
        {        
	    	sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
	    	sharedEdit = sharedPref.edit();
	     	
	        // Each known title maps to province, city and district IDs; any other title applies an
	        // editor with no changes.
	        if(item.getTitle().equals("北京"))  
	        {	
	        	sharedEdit.putString("porvinceID", "1");
	        	sharedEdit.putString("cityID", "1");
	        	sharedEdit.putString("districtID", "0");
	        }
	        else if(item.getTitle().equals("天津"))
	        {
	        	sharedEdit.putString("porvinceID", "2");
	        	sharedEdit.putString("cityID", "3");
	        	sharedEdit.putString("districtID", "0");
	        }
	        else if(item.getTitle().equals("浙江"))
	        {
	        	sharedEdit.putString("porvinceID", "11");
	        	sharedEdit.putString("cityID", "0");
	        	sharedEdit.putString("districtID", "0");
	        }
	        sharedEdit.apply();
        	
	        // This is compared before the title is updated below, so the session's patient is
	        // cleared only when the city actually changes.
	        if (!cityMenuItem.getTitle().equals(item.getTitle()))
	        {
	        	UserSession userSession = UserSession.getInstance();
	        	userSession.patient = null;
	        }
	        
	    	Handler handler = new Handler();
	    	Runnable runnable = new ReloadRunnable(this);
	    	// The reload is posted rather than run at once, so it starts after this menu callback
	    	// returns.
	    	handler.post(runnable);
	    	
	    	cityMenuItem.setTitle(item.getTitle());
        }

		return true;
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	// Analytics page timing starts here and ends in onPause, under the same title string.
    	com.umeng.analytics.MobclickAgent.onPageStart(this.getString(R.string.title_fragment_hospitals));
	}
    @Override
	public void onPause() {
    	super.onPause();
    	com.umeng.analytics.MobclickAgent.onPageEnd(this.getString(R.string.title_fragment_hospitals));
	}
}
