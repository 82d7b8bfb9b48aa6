/*
 * Shows a form described by the server for one partner command and submits it. On the first load,
 * loadInBackground fetches the command's parameter description, and onLoadResult turns each
 * required parameter into a list row, then adds a separator and a final button row. Clicking that
 * last row rebuilds inputData, validates it and triggers a second load, which posts the data to an
 * endpoint chosen by cmdName and pops the back stack on success. A separate submit-button path,
 * onSubmitClicked, sends a pre-command on a worker thread through CommandSubmitTask. That task's
 * reply is kept in responseJson and sent back with the final submit, while canSubmit and
 * countDownTimer block repeated presses until the countdown ends.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.health.model.CommandParam;
import com.privovo.health.model.JsonCommandParam;
import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommandFragment extends PullRefreshFragment implements AdapterView.OnItemClickListener {
    public String cmdName;
    String partnerId, partnerAccountId;
    /**
     * Command id of the pre-command whose trigger matched the pressed button, read by
     * CommandSubmitTask; it keeps its earlier value when no trigger matches.
     */
    String pendingCmd;
    /**
     * Parameter values keyed by parameter id, filled by validateAndCollect or rebuilt in
     * onItemClick and embedded in both request bodies.
     */
    JSONObject inputData;

    /**
     * Set only while a countdown runs; CodeCountDownTimer.onFinish clears it and onDestroy cancels
     * it.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Raw response from the last CommandSubmitTask reply, sent back as _ykd_callback_data on the
     * final submit; an empty object is sent when none exists.
     */
    String responseJson;
    /**
     * False from a submit press until the countdown finishes, so presses during a request or a
     * countdown are ignored.
     */
    boolean canSubmit;
    protected ListView listView;

    /**
     * Parameter description from the server, null until the first load succeeds; whether it is
     * null decides whether loadInBackground fetches or submits.
     */
    private CommandParam commandParam;
    private ItemAdapter paramAdapter;
    private List<Item> paramItems;

    /**
     * Used when the framework re-creates the fragment; the real values come back from the
     * arguments bundle in onCreate.
     */
    public CommandFragment() {
        this(null, null, null);
    }

    public CommandFragment(String cmdName, String partnerId, String partnerAccountId) {
        super();
        this.cmdName = cmdName;
        this.partnerId = partnerId;
        this.partnerAccountId = partnerAccountId;

        canSubmit = true;
        countDownTimer = null;
        inputData = new JSONObject();
        // Arguments survive re-creation of the fragment, unlike plain fields, so onCreate reads
        // the three values back from here.
        Bundle args = new Bundle();
        args.putString("cmdName", cmdName);
        args.putString("partnerId", partnerId);
        args.putString("partnerAccountId", partnerAccountId);
        setArguments(args);
    }

    public static CommandFragment newInstance(String cmdName, String partnerId, String partnerAccountId) {
        return new CommandFragment(cmdName, partnerId, partnerAccountId);
    }

    /**
     * Called from the worker thread; posting both runnables to the button moves the work onto the
     * main thread, first the message and one second later the countdown start.
     */
    void showButtonStatus(Button button, String msg) {
        button.post(new ButtonMessageRunnable(this, msg, button));
        button.postDelayed(new ButtonResetRunnable(this, button), 1000);
    }

    void startCountdown(TextView button) {
        // Skipped when detached, since every tick of the timer calls getString on the fragment.
        if (getActivity() == null) {
            return;
        }

        // 60,000 ms in total with 1,000 ms ticks, so the label counts down one second at a time
        // for a minute.
        countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000, button);
        countDownTimer.start();
    }

    /**
     * Picks the pre-command for the pressed button, copies its requested parameters into inputData
     * and validates them, returning true when submission must stop. precmd must hold at least one
     * entry, because get(0) runs first as the default when no trigger equals the button's tag; if
     * several triggers match, the last one wins.
     */
    private boolean validateAndCollect(final Button button) {
        CommandParam.PreCmd preCommand = commandParam.precmd.get(0);
        for (CommandParam.PreCmd preCmd : commandParam.precmd) {
            if (preCmd.trigger.equals(button.getTag())) {
                preCommand = preCmd;  // found the trigger
                pendingCmd = preCmd.cmd;
            }
        }

        List<CommandParam.BespeakParam> bespeakParams = new ArrayList<>();
        // For each requested id, every required parameter with that id is collected, and an unset
        // value falls back to defaultValue; keys put into inputData by earlier calls stay in
        // place.
        for (String id : preCommand.request) {
            for (CommandParam.BespeakParam param : commandParam.getCmdParamsRequire()) {
                if (param.id.equals(id)) {
                    bespeakParams.add(param);
                    try {
                        inputData.put(param.id, param.value == null ? param.defaultValue : param.value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // validate the request parameters
        String toastMessage = FormUtils.validateBespeakParams(bespeakParams);
        // An empty parameter list also stops submission, as does any validation message.
        if (commandParam.params.size() == 0 || toastMessage != null) {
            Toast.makeText(this.getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the constructor values from the arguments, so a re-created fragment keeps its
        // command and partner.
        cmdName = getArguments().getString("cmdName");
        partnerId = getArguments().getString("partnerId");
        partnerAccountId = getArguments().getString("partnerAccountId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Attach to the top element
        View containerView = inflater.inflate(R.layout.view_items, (ViewGroup) rootView, false);
        this.addContentView(containerView);

        listView = (ListView) containerView.findViewById(android.R.id.list);
        listView.setEmptyView(containerView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        // paramAdapter is still null on first creation; onLoadResult installs the real adapter
        // once parameters arrive, after the posted CommandLayoutRunnable has started the first
        // load.
        listView.setAdapter(paramAdapter);

        // Start background loader
        containerView.post(new CommandLayoutRunnable(this));
        setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

        return rootView;
    }

    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest ar = new ApiRequest();
            ar.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            ar.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            ar.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());

            String jsonString = null;
            // While commandParam is null this load fetches the parameter description; afterwards
            // it submits the collected form.
            if (commandParam == null) {
                // obtain parameters
                String input = String.format("{\"partner_id\":%s, \"cmd\":\"%s\", \"data\":%s}",
                        partnerId,
                        cmdName,
                        "{}");
                // partnerId is inserted unquoted, so it must be a JSON number literal for the body
                // to parse.
                ar.addEncryptedParam(ApiConstants.DATA_PARAM.first, input);
                // cached for six hours
                Pair<String, Long> cache = new Pair<String, Long>(String.format("%s_%s", cmdName, partnerId),
                        21600000L);
                // The cache key joins command and partner, for example "signup_2" for command
                // signup and partner 2.
                jsonString = ar.getWithRefresh(getActivity(), cache, ApiConstants.apiServer
                        + "cmd/params/", params[0]);
            } else {
                // inputData goes through JSONObject.toString, so its values are escaped;
                // responseJson is inserted raw and is an empty object before any submit reply.
                String input = String
                        .format("{\"partner_id\":%s, \"_ykd_input_data\":%s, \"_ykd_callback_data\":%s, \"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\"}}",
                                partnerId,
                                inputData,
                                responseJson == null ? "{}" : responseJson,
                                partnerAccountId);
                ar.addEncryptedParam(ApiConstants.DATA_PARAM.first, input);
                // submit paramters
                switch (cmdName) {
                    // Any other cmdName leaves jsonString null, which is then logged as a null
                    // response.
                    case "authenticate":
                        jsonString = ar.postParams(ApiConstants.apiServer + "account/bind/");
                        break;
                    case "signup":
                        jsonString = ar.postParams(ApiConstants.apiServer + "partner/register/");
                        break;
                    case "patient_add":
                        jsonString = ar.postParams(ApiConstants.apiServer + "patient/add/");
                        break;
                }
            }

            AppLog.logDebug(this.getClass().toString(), jsonString);  // print

            if (jsonString == null) {
                AppLog.logWarning(this.getClass().toString(),
                        "Get null Json response of patients!");
            } else if (commandParam == null) {
                // obtained parameters
                JsonCommandParam json = JsonHelper.getCommandParam(jsonString);
                if (json == null) {
                    AppLog.logWarning(this.getClass().toString(),
                            "Failed to get patients from Json response!");
                } else {
                    if (json.getErrorCode() == 0) {
                        commandParam = json.getCommandParam();
                        return true;
                    } else {
                        // title carries the server's error text to onLoadResult, which shows it as
                        // a toast.
                        this.title = json.getErrorMessage();
                        AppLog.logWarning(this.getClass().toString(),
                                title);
                    }
                }
            } else {
                JsonData json = JsonHelper.getData(jsonString);
                if (json == null) {
                    title = getString(R.string.msg_server_failure);
                    AppLog.logWarning(this.getClass().toString(),
                            "Get null Json response of account!");
                } else {
                    if (json.getErrorCode() == 0) {
                        // A successful submit closes the form by popping the back stack when the
                        // fragment is still attached.
                        android.support.v7.app.ActionBarActivity activity = (android.support.v7.app.ActionBarActivity)this.getActivity();
                        if (activity != null){
                            activity.getSupportFragmentManager().popBackStack();
                        }
                        return false;
                    }

                    this.title = json.getErrorMessage();
                    AppLog.logWarning(this.getClass().toString(), String.format("Failed: %s", json.getErrorMessage()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Entry point for the in-form submit button. It is ignored while canSubmit is false and stops
     * when validation fails; otherwise it blocks further presses, shows a processing label and
     * runs CommandSubmitTask on a new thread.
     */
    public void onSubmitClicked(final Button button) {
        if (!canSubmit) {
            return;  // in countdown
        }

        if (validateAndCollect(button)) {
            return;
        }

        canSubmit = false;
        button.setText(R.string.msg_processing);
        new Thread(new CommandSubmitTask(this, button)).start();
    }

    @Override
    protected void onLoadResult(Boolean ret) {
        if (this.getActivity() == null) {
            return;
        }

        if (title == null && ret && commandParam != null) {
            paramItems = new ArrayList<>();
            for (CommandParam.BespeakParam param : commandParam.getCmdParamsRequire()) {
                // Five plain types get a text field row and smscode_mobile gets an SMS code row;
                // other types get no row but still go into inputData and validation.
                if (param.type.equals("mobile") ||
                        param.type.equals("password") ||
                        param.type.equals("input") ||
                        param.type.equals("citizen_id") ||
                        param.type.equals("smscode")
                        ) {
                    paramItems.add(new BespeakTextFieldItem(R.layout.item_bespeak_textfield, param));
                }

                if (param.type.equals("smscode_mobile")) {
                    paramItems.add(new BespeakSmsCodeItem(R.layout.item_smscode, param));
                }
            }
            // The button row must stay last, because onItemClick treats only the final item as the
            // submit row.
            paramItems.add(new SeparatorItem());
            paramItems.add(new StaticTextItem(R.layout.item_static_listview_button, "确 定"));
            paramAdapter = new ItemAdapter(this.getActivity(), paramItems);
            if (listView != null) {
                listView.setAdapter(paramAdapter);
            }
        } else {
            Toast.makeText(this.getActivity(), title, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are one past item indices: with three field rows plus separator and button
        // (five items), only position 5 maps to index 4, the button.
        final int index = position - 1;
        if (paramItems == null || index != paramItems.size() - 1) {
            return;
        }

        // perform the validation
        inputData = new JSONObject();
        // inputData was just replaced with a new object, so unlike validateAndCollect it holds
        // only the current required parameters.
        for (CommandParam.BespeakParam param : commandParam.getCmdParamsRequire()) {
            try {
                inputData.put(param.id, param.value == null ? param.defaultValue : param.value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String toastMessage = FormUtils.validateBespeakParams(commandParam.getCmdParamsRequire());
        // A validation failure stops here; otherwise the posted CommandRetryRunnable refreshes
        // again, and with commandParam set, loadInBackground submits.
        if (commandParam.params.size() == 0 || toastMessage != null) {
            Toast.makeText(this.getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        // submit through the background loader
        view.post(new CommandRetryRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only "signup" gets the register title; every other command uses the preference title.
        if (cmdName.equals("signup")) {
            ((android.support.v7.app.ActionBarActivity)this.getActivity()).getSupportActionBar().setTitle(R.string.register);
        } else {
            ((android.support.v7.app.ActionBarActivity)this.getActivity()).getSupportActionBar().setTitle(R.string.preference_title);
        }

        // The page name for analytics is the preference title for every command, matched by
        // onPageEnd in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.preference_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.preference_title));
    }

    @Override
    public void onDestroy() {
        // Stops a running countdown so it cannot tick into the view of a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Showing and then hiding the soft keyboard against the list's window token closes any
        // keyboard left open by the form fields.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.listView, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(this.listView.getWindowToken(), 0);
        super.onDestroy();
    }
}
