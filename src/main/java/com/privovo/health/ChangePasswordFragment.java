/*
 * Lets a logged-in user change the password through a pull-refresh fragment whose load cycle makes
 * the network call. submit validates both fields and, if they pass, calls refresh, which drives
 * onLoadStart, then loadInBackground, then onLoadResult. The passwords reach the background step
 * through the oldPassword and newPassword fields, and the server's message comes back through the
 * inherited title field. On success the fragment shows that message and pops itself off the back
 * stack; on failure it puts the message on the old password field.
 */
package com.privovo.health;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

import org.json.JSONObject;

public class ChangePasswordFragment extends PullRefreshFragment
{
    private EditText oldPasswordField;
    private EditText newPasswordField;

    private String oldPassword;
    private String newPassword;

    public static ChangePasswordFragment newInstance()
    {
        return new ChangePasswordFragment();
    }

    /**
     * A password is valid when it is non-empty and 6 to 32 characters long inclusive, so abc12 (5
     * characters) fails and abc123 (6 characters) passes.
     */
    private boolean isPasswordValid(String password)
    {
        boolean result = false;

        if (!TextUtils.isEmpty(password))
        {
            int length = password.length();
            if (length >= 6 && length <= 32)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Checks the old password first. Because of the else-if, only one field is flagged per
     * attempt, so a bad new password is reported only once the old one passes. No request is sent
     * unless both pass.
     */
    public void submit()
    {
        // Reset errors.
        oldPasswordField.setError(null);
        newPasswordField.setError(null);

        // Store values at the time of the submit attempt.
        oldPassword = oldPasswordField.getText().toString();
        newPassword = newPasswordField.getText().toString();
        // Clearing title stops a message from an earlier attempt from being shown for this one;
        // onLoadResult falls back to a default error when title stays empty.
        title = null;

        boolean cancel = false;
        View focusView = null;

        if (!isPasswordValid(oldPassword))
        {
            oldPasswordField.setError(getString(R.string.error_invalid_password));
            focusView = oldPasswordField;
            cancel = true;
        }
        else if (!isPasswordValid(newPassword))
        {
            newPasswordField.setError(getString(R.string.error_invalid_new_password));
            focusView = newPasswordField;
            cancel = true;
        }

        if (cancel)
        {
            focusView.requestFocus();
        }
        else
        {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View layout = super.onCreateView(inflater, container, savedState);

        View view = inflater.inflate(R.layout.change_password_view, (ViewGroup) layout, false);
        addContentView(view);

        // The fields are looked up through layout, so these lookups rely on addContentView having
        // already placed view inside it.
        oldPasswordField = (EditText) layout.findViewById(R.id.ref_password);
        newPasswordField = (EditText) layout.findViewById(R.id.new_password);
        newPasswordField.setOnEditorActionListener(new PasswordEditorActionListener(this));

        Button saveButton = (Button) layout.findViewById(R.id.action_save);
        saveButton.setOnClickListener(new SubmitClickListener(this));

        // In manual mode, loads start only from submit and not from a pull gesture.
        setRefreshMode(Mode.MANUAL_REFRESH_ONLY);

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
            // JSONObject.quote adds the surrounding quotes and escapes the passwords, so a
            // password containing a quote or a backslash still gives valid JSON. The whole object
            // is then encrypted into the data parameter.
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"password_origin\":%s, \"password_new\":%s}",
                    JSONObject.quote(oldPassword), JSONObject.quote(newPassword)));

            String response = request.postParams(ApiConstants.apiServer + "user/password/update/");
            AppLog.logDebug(getClass().toString(), response);

            if (response == null)
            {
                AppLog.logWarning(getClass().toString(), "Get null Json response of password!");
            }
            else
            {
                JsonData jsonData = JsonHelper.getData(response);
                if (jsonData == null)
                {
                    AppLog.logWarning(getClass().toString(), "Failed to get password from Json response!");
                }
                else if (jsonData.getErrorCode() == 0)
                {
                    // Error code 0 is treated as success, and the server's message is kept so
                    // onLoadResult can show it as a toast.
                    title = jsonData.getErrorMessage();
                    return true;
                }
                else
                {
                    title = jsonData.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), title);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reached on any failure; title then holds the server's message, if one came, for
        // onLoadResult to show.
        return false;
    }

    @Override
    protected void onLoadResult(Boolean result)
    {
        // The result may arrive after the fragment has left its activity, and in that case nothing
        // is shown.
        if (getActivity() != null)
        {
            if (result)
            {
                ActionBarActivity activity = (ActionBarActivity) getActivity();
                Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
                activity.getSupportFragmentManager().popBackStack();
            }
            else
            {
                if (TextUtils.isEmpty(title))
                {
                    title = getString(R.string.error_incorrect_password);
                }

                oldPasswordField.setError(title);
                oldPasswordField.requestFocus();
            }
        }
    }

    @Override
    protected void onLoadStart()
    {
        // A load without a login is cancelled before any request is built.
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
        activity.getSupportActionBar().setTitle(R.string.title_section_change_password);

        MobclickAgent.onPageStart(getString(R.string.title_section_change_password));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd(getString(R.string.title_section_change_password));
    }
}
