/*
 * Lets the user activate VIP with an invite code. submit() stores the code, clears the inherited
 * title and calls refresh(). onLoadStart cancels the load when the login check fails.
 * loadInBackground posts the code and keeps the server's message in title. onLoadResult then
 * either marks the session user as VIP and finishes the activity, or shows title as an error on
 * the input. The title field is the state shared between the background step and the result step.
 */
package com.privovo.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

public class VipActivateFragment extends PullRefreshFragment {
	
	private String inviteCode;
	private EditText inviteInput;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.vip_activate, (ViewGroup)rootView, false);
		addContentView(view);
		
		inviteInput = (EditText)rootView.findViewById(R.id.invite_input);
		inviteInput.setOnEditorActionListener(new VipActivateEditorActionListener(this));
		
		final Button button = (Button)rootView.findViewById(R.id.clipboard_button);
		button.setOnClickListener(new ActionClickListener(this));
		
		// Limited to manual refresh, so loads start only from submit and not from a pull gesture.
		this.setRefreshMode(Mode.MANUAL_REFRESH_ONLY);
		return rootView;
	}

	@Override
	protected Boolean loadInBackground(Boolean... params) {
		try {
			ApiRequest api = new ApiRequest();
			api.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
			api.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
			api.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
			// Client, version and token go as plain parameters, while the invite_code JSON goes
			// through addEncryptedParam.
			api.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"invite_code\":\"%s\"}",
				   this.inviteCode));
			String response = api.postParams(ApiConstants.apiServer + "user/vip/active/");
			AppLog.logDebug(this.getClass().toString(), response);
			if (response == null) {
				AppLog.logWarning(this.getClass().toString(), "Get null Json response of data!");
			} else {
				JsonData json = JsonHelper.getData(response);
				if (json == null) {
					AppLog.logWarning(this.getClass().toString(), "Failed to get data from Json response!");
				} else {
					// Error code 0 means success; the server message is stored in title in both
					// branches.
					if (json.getErrorCode() == 0) {
						this.title = json.getErrorMessage();
						return true;
					} else {
						this.title = json.getErrorMessage();
						AppLog.logWarning(this.getClass().toString(), title);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null response, unparsable JSON or any exception all end as false, possibly with title
		// still null.
		return false;
	}
	
	public void submit() {
		inviteInput.setError(null);
		this.inviteCode = inviteInput.getText().toString();
		// Clearing title keeps an earlier message from being shown; onLoadResult then falls back
		// to the vip_fail string.
		this.title = null;
		refresh();
	}

	@Override
	protected void onLoadResult(Boolean result) {
		if (result) {
			// Only the in-memory session user is updated here.
			UserSession.getInstance().getUser().vip = 1;
			android.support.v7.app.ActionBarActivity activity = (android.support.v7.app.ActionBarActivity)getActivity();
			if (activity != null) {
				activity.finish();
			}
		} else {
			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.vip_fail);
			}
			inviteInput.setError(title);
			inviteInput.requestFocus();
		}
	}
	
	@Override
	protected void onLoadStart() {
		// The load continues only when the session check returns true.
		if (UserSession.getInstance().checkLoggedIn(getActivity())) return;
		this.cancelLoad(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((android.support.v7.app.ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.frag_vip);
		// The page-start call is paired with the page-end call in onPause under the same string
		// name.
		MobclickAgent.onPageStart(getString(R.string.frag_vip));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.frag_vip));
	}

}
