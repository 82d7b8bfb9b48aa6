/*
 * Shows one hospital: a header with logo, name and level, a two-list department picker (types,
 * then the names within the chosen type), and an intro pane. Sub hospitals are loaded through the
 * base class's background load: loadInBackground fills subHospitals, onLoadResult picks the first
 * one, and refreshLists builds the lists from its departments. When there is more than one sub
 * hospital, a row of channel buttons lets the user switch between them or open the intro.
 * Package-private fields are shared with ChannelClickListener, IntroLoadTask and IntroPostTask, so
 * the views must be bound in onViewCreated before those run. Picking a department name reports it
 * to the activity, which onAttach requires to implement DepartmentPickListener.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.privovo.health.model.Department;
import com.privovo.health.model.Hospital;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonSubHospitals;
import com.privovo.health.model.SubHospital;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HospitalFragment extends PullRefreshFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private DepartmentPickListener listener;
    private List<String> departmentTypes;
    private List<String> departmentNames;
    private Map<String, List<String>> namesByType;
    private String selectedType;
    List<Department> departments;
    private String hospitalName;
    private ListView typeList;
    private ListView nameList;
    private ListAdapter typeAdapter;
    private ListAdapter nameAdapter;
    TextView introView;
    List<SubHospital> subHospitals;
    TextView phoneView;
    TextView addressView;
    LinearLayout departmentContainer;
    ScrollView introScroll;
    private Button deptTabButton;
    private Button introTabButton;
    int selectedChannel;
    SubHospital selectedSubHospital;
    String dcHospitalId;
    private String province,city;
    Handler handler = new Handler();
	private String logoUrl;
	String address;
	String phone;
    private String level;
	private String hospitalId;

    /**
     * Both hospitalId and dcHospitalId take the hospital's id. The first keys the cache, and the
     * second goes into the request data for both the channels and intro calls.
     */
    public HospitalFragment(Hospital hospital) {
		this.address = hospital.address;
		this.phone = hospital.phone;
		this.logoUrl = hospital.logo;
		this.level =hospital.level;
		this.hospitalId =hospital.id;
		this.hospitalName=hospital.name;
		this.dcHospitalId = hospital.id;
		this.province=hospital.province;
		this.city=hospital.city;
    }

    public static HospitalFragment newInstance(Hospital hospital) {
        return new HospitalFragment(hospital);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The base class supplies the outer pull-to-refresh view, and this fragment's layout is
        // added into it. The root is returned, not the inner layout.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View rootLayout = inflater
                .inflate(R.layout.fragment_hospital, (ViewGroup) root, false);
        addContentView(rootLayout);
        typeList = (ListView) rootLayout.findViewById(R.id.department_type_list);
        typeList.setVerticalScrollBarEnabled(false);
        // The adapters are still null on a first creation. refreshLists assigns them once
        // departments exist, and if the view is recreated these lines reattach the ones already
        // built.
        typeList.setAdapter(typeAdapter);
        nameList = (ListView) rootLayout.findViewById(R.id.department_name_list);
        nameList.setVerticalScrollBarEnabled(false);
        nameList.setAdapter(nameAdapter);
        typeList.setOnItemClickListener(this);
        nameList.setOnItemClickListener(this);
        if(subHospitals==null||subHospitals.isEmpty()){
        	// Posting to the view defers the refresh until the layout runs the task. It is skipped
        	// when sub hospitals are already held from an earlier load.
        	rootLayout.post(new SubHospitalLoadTask(this));
        }
        return root;
    }

    final void refreshLists() {

        // getView() must be non-null here. This method runs from onResume, onLoadResult and
        // ChannelClickListener, which all come after the view exists.
        View root = getView();
        LinearLayout deptLayout = ((LinearLayout) root
                .findViewById(R.id.tab_container));
        LinearLayout channelLayout = ((LinearLayout) root
                .findViewById(R.id.channel_container));
        if (subHospitals != null) {
        	// With exactly one sub hospital neither visibility is changed and only the department
        	// lists are rebuilt.
        	if(subHospitals.size()>1){
        		deptLayout.setVisibility(View.GONE);
        		channelLayout.removeAllViews();
                channelLayout.setVisibility(View.VISIBLE);
        		ArrayList<String> titles = new ArrayList<String>();
        		for (SubHospital subHospital : subHospitals) {
    				titles.add(subHospital.hp_display_name);
    			}
        		// The intro label always takes the last slot. With three sub hospitals that gives
        		// four buttons tagged 0 to 3, and tag 3 opens the intro.
        		titles.add(getString(R.string.intro));
        		Button[] btns = new Button[titles.size()];

                for (int k = 0; k < titles.size(); k++) {
                    btns[k] = new Button(getActivity());
                    btns[k].setText(titles.get(k));
                    btns[k].setTextSize(16);
                    btns[k].setSingleLine();
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(0);
                    if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN) {
                    	btns[k].setBackground(drawable);
            		} else {
            			btns[k].setBackgroundDrawable(drawable);
            		}
                    
                    btns[k].setMaxHeight(DisplayUtil.dpToPx(getActivity(), 44));
                    btns[k].setMinimumHeight(DisplayUtil.dpToPx(getActivity(), 44));
                    btns[k].setTag(k);
                    LinearLayout.LayoutParams par =  new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    btns[k].setLayoutParams(par); 
                     
                    channelLayout.addView(btns[k]);
                }

                for (int i = 0; i < btns.length; i++) {
                   btns[i].setTag(i);
                   int selectedColor = getResources().getColor(R.color.white);
                   // Only the button at selectedChannel gets white text, which marks the current
                   // channel.
                   btns[selectedChannel].setTextColor(selectedColor);
                   btns[i].setOnClickListener(new ChannelClickListener(this,titles));
                }
        	}
			 
            // Reached whenever subHospitals is non-null; departments stay null when there is no
            // sub hospital.
            if (departments == null || departments.size() == 0) {
                Toast.makeText(getActivity(), getString(R.string.no_department),
                        Toast.LENGTH_SHORT).show();
            } else {
                departmentTypes = new ArrayList<String>();
                namesByType = new HashMap<String, List<String>>();
                // Types keep the order in which they are first seen, and names are grouped per
                // type. For example, departments (A,x), (B,y), (A,z) give types [A, B], with A
                // mapped to [x, z] and B to [y].
                for (Department dpt : departments) {
                    if (!departmentTypes.contains(dpt.dpt_type)) {
                        // We are at a new department type
                        departmentTypes.add(dpt.dpt_type);
                    }
                    List<String> names = new ArrayList<String>();
                    if (namesByType.containsKey(dpt.dpt_type)) {
                        names = namesByType.get(dpt.dpt_type);
                    }
                    names.add(dpt.dpt_name);
                    namesByType.put(dpt.dpt_type, names);
                }
                // The first type starts out selected, and its names fill the second list.
                selectedType = departmentTypes.get(0);
                typeAdapter = new DepartmentListAdapter(
                        getActivity(), R.layout.layout_spinner_type_item, departmentTypes, true);
                ((DepartmentListAdapter) typeAdapter)
                        .setSelectedItem(selectedType);
                departmentNames = new ArrayList<String>();
                departmentNames = namesByType.get(selectedType);
                nameAdapter = new DepartmentListAdapter(getActivity(),
                        R.layout.layout_spinner_item, departmentNames, false);
                // The lists may not be bound yet. In that case onCreateView attaches these
                // adapters from the fields.
                if (typeList != null && nameList != null) {
                    typeList.setAdapter(typeAdapter);
                    nameList.setAdapter(nameAdapter);
                }
            }
        }else{
        	channelLayout.setVisibility(View.GONE);
        	deptLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Boolean loadInBackground(final Boolean... force) {
        try {
            ApiRequest request  = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first,ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first,ApiConstants.APP_VERSION_PARAM.second);
            // dcHospitalId is inserted into the JSON without quotes, so it becomes a bare value.
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first,String.format("{\"dc_hospital_id\":%s}",dcHospitalId));
            String cacheKey = String.format("subHospitals_%s", hospitalId);
            // The cache entry lives for 1800000 ms, which is 30 minutes, keyed per hospital.
            String json = request.readCache(getActivity(), new Pair<String, Long>(cacheKey, 1800000L));
            if(!TextUtils.isEmpty(json)){
                JsonSubHospitals subres =JsonHelper.getSubHospitals(json);
                if(subres!=null){
                if (subres.getErrorCode() == 0) {
    				// Successfully got sub hospitals from the cache
    				this.subHospitals = subres.getSubHospitals();
    				publishLoadProgress(1);
    				AppLog.logWarning(this.getClass().toString(),"subHospitals load from cache...");
    				// A usable cached response returns at once without a network call. A parse
    				// failure or a non-zero error code in the cache falls through to the fetch.
    				return true;
    			}
                }
            }
            // force must hold at least one element, since force[0] is read here.
            String freshJson = request.getWithRefresh(getActivity(), new Pair<String,Long>(String.format("subHospitals_%s", hospitalId),1800000L), ApiConstants.apiServer+"hospital/channels/", force[0]);
            AppLog.logDebug(getClass().toString(), freshJson);
            if (freshJson == null) {
                AppLog.logWarning(this.getClass().toString(),
                        "Get null Json response of departments!");
                // A null response, a parse failure and an exception all end in false, which
                // onLoadResult shows as a toast of title.
                return false;
            } else {
                JsonSubHospitals res = JsonHelper.getSubHospitals(freshJson);
                if (res == null) {
                    AppLog.logWarning(this.getClass().toString(),
                            "Failed to get departments from Json response!");
                } else if (res.getErrorCode() == 0) {
                    // Only reload when the response differs from the cached one
                	if(!freshJson.equals(json)){
                        this.subHospitals = res.getSubHospitals();
                        return true;
                	}else{
                		cancelLoad(false);
                	}
                } else {
                    final String errmsg = res.getErrorMessage();
                    // title carries the server's message to the toast in onLoadResult.
                    title = errmsg;
                    AppLog.logWarning(this.getClass().toString(), errmsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * The network call runs on a new thread. Its result comes back through handler as an
	 * IntroPostTask, which fills the intro views.
	 */
	public void showIntro() {
		departmentContainer.setVisibility(View.GONE);
        introScroll.setVisibility(View.VISIBLE);
		new Thread(new IntroLoadTask(this)).start();
	}    

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DepartmentPickListener) activity;
        } catch (ClassCastException e) {
            // Any host activity that does not implement DepartmentPickListener fails here at
            // attach time.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        final RoundAngleImageView logoView = (RoundAngleImageView) root
                .findViewById(R.id.hospital_logo);
        final TextView titleView = ((TextView) root
                .findViewById(R.id.tv_title_hospital));
        final TextView levelView = (TextView) root.findViewById(R.id.hospital_level);
        // These fields are read by ChannelClickListener, showIntro and IntroPostTask, so they must
        // be bound before any of those run.
        introView =  (TextView) root.findViewById(R.id.intro);
        introScroll =  (ScrollView) root.findViewById(R.id.intro_scroll);
        phoneView =  (TextView) root.findViewById(R.id.phone);
        addressView =  (TextView) root.findViewById(R.id.address);
        departmentContainer =  (LinearLayout) root.findViewById(R.id.department_container);
        deptTabButton =  (Button) root.findViewById(R.id.dept_tab_btn);
        introTabButton =  (Button) root.findViewById(R.id.intro_tab_btn);
        introTabButton.setOnClickListener(this);
        deptTabButton.setOnClickListener(this);
        // The header text is set only when both name and level are present.
        if (hospitalName != null && level != null) {
            titleView.setText(hospitalName);
            levelView.setText(level);
        }
        Glide.with(getActivity()).load(logoUrl)
                .into(logoView);
    }

    /**
     * Left empty, so the progress published from the cache path in loadInBackground has no visible
     * effect.
     */
    @Override
    protected void onLoadProgress(final Integer... progress) {

    }

    @Override
    protected void onLoadResult(final Boolean result) {
        // A result that arrives after detaching is dropped, because getString and Toast need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        if (result && subHospitals!=null) {
        	// The first sub hospital is chosen only when none is selected yet, so a channel the
        	// user already picked is kept across reloads.
        	if(selectedSubHospital==null && !subHospitals.isEmpty()){
        		selectedSubHospital = subHospitals.get(0);
        		departments = selectedSubHospital.departments;
        	}

                refreshLists();
        }else {
            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT)
                    .show();
        }
    }

	public void setColoredLabel(String content,TextView tv) {
		SpannableStringBuilder styled = new SpannableStringBuilder(content);
		// The span covers characters 0 to 3. For "\n电话：\n" plus a number, that is the newline and
		// the three label characters, so only the label is coloured. content must have at least
		// four characters or setSpan throws.
		styled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red_regular)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(styled);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping handler callbacks stops a pending IntroPostTask from touching old views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
		// White text marks the active tab, and the red colour marks the inactive one.
		switch (v.getId()) {
		case R.id.dept_tab_btn:
			departmentContainer.setVisibility(View.VISIBLE);
	        introScroll.setVisibility(View.GONE);
			deptTabButton.setTextColor(getResources().getColor(R.color.white));
			introTabButton.setTextColor(getResources().getColor(R.color.text_color_red_regular));
			break;
		case R.id.intro_tab_btn:
			deptTabButton.setTextColor(getResources().getColor(R.color.text_color_red_regular));
			introTabButton.setTextColor(getResources().getColor(R.color.white));
			showIntro();
			break;

		default:
			break;
		}
	}

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v,
            final int position, final long rowId) {
        // The guard drops clicks that arrive before the departments load or that fall outside both
        // lists.
        if (listener == null || departments == null
                || (position >= departmentTypes.size() && position >= departmentNames
                .size())) {
            return;
        }
       
        if (parent == typeList) {
            // A type click swaps the name list to that type's names and moves the highlight in the
            // type list.
            departmentNames = namesByType.get(departmentTypes
                    .get(position));
            selectedType = departmentTypes.get(position);
            nameAdapter = new DepartmentListAdapter(
                    getActivity(), R.layout.layout_spinner_item, departmentNames, false);
            if (nameList != null) {
                ((DepartmentListAdapter) typeAdapter)
                        .setSelectedItem(selectedType);
                ((DepartmentListAdapter) typeAdapter).notifyDataSetChanged();
                nameList.setAdapter(nameAdapter);
            }
        } else if (parent == nameList) {
            Department selectedDepartment = null;
            // Matching on both name and selectedType keeps a name that appears under two types
            // tied to the chosen type.
            for (Department d : departments) {
                if (d.dpt_name.equals(departmentNames
                        .get(position))
                        && d.dpt_type.equals(selectedType)) {
                    selectedDepartment = d;
                    break;
                }
            }
            int releaseDays = 0;
            // No callback is made when no department matched, or when province is "2", city is "3"
            // and the sub hospital has no release days. A notice is shown instead.
            if((province.equals("2")&&city.equals("3")&&selectedSubHospital.hp_release_days==null)||selectedDepartment==null){
            	Toast.makeText(getActivity(), "当前科室暂未放号", Toast.LENGTH_SHORT).show();
            	 return;
            }
            UserSession.getInstance().departmentName = selectedDepartment.dpt_name;
            if(selectedDepartment.release_days!=null){
                // Integer.parseInt throws NumberFormatException for a value that is not numeric.
                releaseDays =Integer.parseInt(selectedDepartment.release_days);
            }
            listener.onDepartmentPicked(selectedSubHospital.hp_id_ex, selectedSubHospital.hp_name,selectedDepartment.dpt_id_ex, selectedDepartment.dpt_name,selectedSubHospital.partner_id,releaseDays);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are rebuilt on every resume. The page name sent to the analytics agent here
        // must match the one onPause ends.
        refreshLists();
        if (TextUtils.isEmpty(hospitalName)) {
            ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle(R.string.title_section1);
            MobclickAgent.onPageStart(getString(R.string.title_section1));
        } else {
            ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle(hospitalName);
            MobclickAgent.onPageStart(hospitalName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(hospitalName)) {
            MobclickAgent.onPageEnd(getString(R.string.title_section1));
        } else {
            MobclickAgent.onPageEnd(hospitalName);
        }
    }
}
