/*
 * Shows a booking form for a ticket or a cloud order and sends it to the API server in two rounds
 * of the load cycle inherited from PullRefreshFragment. In the first background load commandParam
 * is still null, so the command parameters for the partner, hospital and department are fetched,
 * and onLoadResult builds formItems from them. The confirm row starts a second load. That load
 * posts inputData to the ticket or order endpoint and, on success, closes the activity and opens
 * the matching view screen. Pre-commands such as captcha requests run on worker threads through
 * helper Runnables, which share canSubmit, preCommand, inputData, callbackData, title and handler
 * with this fragment.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.CommandParam;
import com.privovo.health.model.JsonCommandParam;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonOrderView;
import com.privovo.health.model.JsonTicket;
import com.privovo.health.model.Patient;
import com.privovo.health.model.Ticket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because the fragment gets its inputs through this
 * non-default constructor instead of arguments.
 */
@SuppressLint("ValidFragment")
public class BookingFragment extends PullRefreshFragment implements AdapterView.OnItemClickListener,SessionListener {
    private Patient patient;
    private Ticket ticket;
    /**
     * Package-private so the refresh and reload tasks can pass it back into setOrderType.
     */
    OrderType orderType;
    private String orderId;

    /**
     * CaptchaFetchTask and SubmitOrderTask read its ids and doctor id directly, so it must not be
     * null when they run.
     */
    Appointment appointment;

    /**
     * Null until the first load succeeds; whether it is null decides which request
     * loadInBackground sends.
     */
    private CommandParam commandParam;
    private String hpId;
    private String deptId;
    private int maxValue;
    private List<Item> formItems;
    private ItemAdapter formAdapter;

    /**
     * Starts at 80; for tickets validateBeforeSubmit replaces it with the value from the priority
     * row.
     */
    private int priority;

    /**
     * Inserted unquoted into every request's JSON, so it must already be valid JSON, such as a
     * number.
     */
    String partnerId;
    private String command;
    protected ListView listView;

    /**
     * Cleared by submit and set again only by CaptchaCountdownTimer.onFinish, which blocks a
     * second submission during the countdown.
     */
    boolean canSubmit;
    /**
     * Set only when a pre-command's trigger matches the pressed button's tag; it is sent as the
     * cmd by the fetch and submit tasks.
     */
    String preCommand;
    CountDownTimer countdownTimer;

    /**
     * Collects form values for every request; the confirm row replaces it with a fresh object
     * before the final submission.
     */
    JSONObject inputData;
    /**
     * Holds the response from cmd/submit and is placed raw into the ticket booking JSON; while it
     * is null, String.format writes the literal null.
     */
    String callbackData;

    /**
     * Worker threads post to this handler to show toasts and the captcha on the thread that
     * created the fragment; onDestroy clears its queue.
     */
    Handler handler;

    public BookingFragment(OrderType orderType, Appointment appointment, Patient patient,int maxValue, String hpId, String deptId, String partnerId) {
        this.orderType = orderType;
        this.appointment = appointment;
        this.patient = patient;
        this.maxValue=maxValue;
        this.hpId = hpId;
        this.deptId = deptId;
        this.priority = 80;
        this.partnerId = partnerId;
        canSubmit = true;
        countdownTimer = null;

        // The default command; onCreateView overrides it per order type before the first load.
        command = "book";
        inputData = new JSONObject();
        handler = new Handler();
    }

    /**
     * Returns true when submission must stop. For the order types it knows, it adds their fixed
     * fields to inputData, reading formItems at the positions buildFormItems gives them.
     */
    private boolean validateBeforeSubmit() {
        boolean mustStop = false;
        if (UserSession.getInstance().patient == null){
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.reminderSelectPatient), Toast.LENGTH_LONG).show();
            mustStop = true;
        } else if (orderType == OrderType.Ticket) {
            // Position 1 holds the PriorityItem for tickets.
            priority = ((PriorityItem)formItems.get(1)).priority;

            try {
                inputData.put("priority", priority);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (orderType == OrderType.CloudOrder) {
            // For cloud orders, positions 1 to 3 are the date, time-of-day and fee rows, in the
            // order buildFormItems adds them.
            DateSpinnerItem date = (DateSpinnerItem)formItems.get(1);

            if (date.getSelectedDate() == null || date.getSelectedDate().length() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.reminderAppointmentTime), Toast.LENGTH_LONG).show();
                mustStop = true;
            }
            else{
                SpinnerFormItem ampm = (SpinnerFormItem)formItems.get(2);
                RegisterFeeItem fee = (RegisterFeeItem)formItems.get(3);
                
                try {
                    // The date is sent as a bracketed string, so a selected date d1 becomes the
                    // text "[d1]", not a JSON array.
                    inputData.put("days", String.format("[%s]", date.getSelectedDate()));
                    inputData.put("ampm", ampm.getSelectedValue());
                    inputData.put("registration_fee_range", fee.getRange());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mustStop;

    }

    /**
     * Builds the form rows: row 0 is the patient, then the rows for the order type, then one row
     * per required parameter whose type is handled, then a separator and, last, the confirm
     * button.
     */
    private void buildFormItems() {
        // When a load left an error title, or no parameters arrived, the title is toasted and
        // formItems stays null, so the next successful load builds the form again.
        if (title != null || commandParam == null) {
            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
            return;
        }

        formItems = new ArrayList<>();
        // Item 0 is the patient row; onItemClick and onPatientChanged rely on it being first.
        formItems.add(new ListItem(CommandFragment.class.getName(), "就诊人", UserSession.getInstance().patient==null ? "请选择就诊人" : UserSession.getInstance().patient.name, true));

        if (orderType == OrderType.Ticket) {
            formItems.add(new PriorityItem(R.layout.list_item_priority, 20));
        } else if (orderType == OrderType.CloudOrder) {

            formItems.add(new DateSpinnerItem(R.layout.list_item_date_spinner,maxValue));

            ArrayList<Pair<String, String>> ampmOptions = new ArrayList<>();
            ampmOptions.add(new Pair<>("am", "上午"));
            ampmOptions.add(new Pair<>("pm", "下午"));
            ampmOptions.add(new Pair<>("night", "夜间"));
            ampmOptions.add(new Pair<>("allday", "全天"));

            formItems.add(new SpinnerFormItem(R.layout.list_item_spinner,null,ampmOptions));

            formItems.add(new RegisterFeeItem(R.layout.list_item_registration_fee));
        }

        // Parameter types without a case add no row, so the number of rows can be smaller than the
        // number of required parameters.
        for (CommandParam.BespeakParam p : commandParam.getCmdParamsRequire()) {
            switch (p.type) {
                case "mobile":
                case "password":
                case "input":
                case "citizen_id":
				case "smscode":
                    formItems.add(new BespeakTextFieldItem(R.layout.list_item_bespeak_text_field, p));
                	break;
                case "smscode_no_mobile":
                	formItems.add(new BespeakSmsCodeItem(R.layout.list_item_bespeak_sms, p));
                	break;
                case "select":
                case "radio":
                    formItems.add(new SpinnerFormItem(R.layout.list_item_spinner, p, null));
                    break;
                case "date":
                    formItems.add(new DatePickerItem(R.layout.list_item_date_picker, p));
                    break;
                case "verifyCode":
                    formItems.add(new ImageCaptchaItem(R.layout.list_item_captcha, p));
                    break;
            }
        }

        formItems.add(new SeparatorItem());
        // The confirm button must stay last; onItemClick treats the last index as the submit
        // action.
        formItems.add(new StaticTextItem(R.layout.list_item_button, "确 定"));

        formAdapter = new ItemAdapter(getActivity(), formItems);

        // listView is null if this runs before onCreateView; onCreateView then attaches
        // formAdapter itself.
        if (listView != null) {
            listView.setAdapter(formAdapter);
        }
    }

    /**
     * Both Runnables are posted on the button, so they run on the UI thread even when
     * SubmitOrderTask calls this from a worker thread; the countdown starts one second after the
     * hint.
     */
    void showHint(Button button, String hintString) {
        button.post(new ButtonHintTask(this, hintString, button));
        button.postDelayed(new CountdownStartTask(this, button), 1000);
    }

    void startCountdown(TextView textView) {
        if (getActivity() != null) {
            // 60000 ms with a 1000 ms interval makes a 60-second countdown with one tick per
            // second; submission stays blocked until it finishes.
            countdownTimer = new CaptchaCountdownTimer(this, 60000, 1000, textView);
            countdownTimer.start();
        }
    }

    void setOrderType(OrderType orderType) {
        this.orderType = orderType;
        // refresh starts another background load, which lands in loadInBackground.
        refresh();
    }

    /**
     * Returns true when submission must stop. It first runs validateBeforeSubmit, then chooses a
     * pre-command and copies its requested parameters into inputData.
     */
    private boolean prepareSubmit(Button button) {
        boolean mustStop = false;
        if (validateBeforeSubmit()){
            mustStop = true;
        }
        else {
            // Starts from the first pre-command, so precmd must not be empty; the last one whose
            // trigger equals the button tag wins.
            CommandParam.PreCmd cmd = commandParam.precmd.get(0);
            for (CommandParam.PreCmd it : commandParam.precmd) {
                if (it.trigger.equals(button.getTag())) {
                    preCommand = it.cmd;
                    cmd = it;
                }
            }

            List<CommandParam.BespeakParam> requests = new ArrayList<>();
            for (String request : cmd.request) {
                for (CommandParam.BespeakParam param : commandParam.getCmdParamsRequire()) {
                    if (param.id.equals(request)) {
                        requests.add(param);

                        try {
                            // A parameter with no value sends its defaultValue instead.
                            inputData.put(param.id, param.value==null ? param.defaultValue : param.value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            String errMsg = FormUtils.validateBespeakParams(requests);
            // Goes on only when params is non-empty and validation found no error; when params is
            // empty, errMsg may be null in the toast.
            if (commandParam.params.size() != 0 && errMsg == null) {
                mustStop = false;
            } else {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                mustStop = true;
            }
        }
        return mustStop;
    }

    @Override
    public void onSessionChanged() {
    }

    /**
     * Keeps row 0 and the patient field in step with the session's patient; nothing happens before
     * the form is built or while detached.
     */
    @Override
    public void onPatientChanged() {
        if (getActivity()!=null){
            // formItems is null until buildFormItems has run.
            if(formItems!=null && formItems.get(0)!=null){
            if (UserSession.getInstance().patient!=null){
                patient = UserSession.getInstance().patient;
                ((ListItem)formItems.get(0)).setValue(UserSession.getInstance().patient.name);
                formItems.get(0).createView(LayoutInflater.from(getActivity()), listView);
            }
            }


        }
    }

    /**
     * Returns null when dataIn is not valid Base64 or the bytes are not an image; errors are
     * caught and logged.
     */
    public Bitmap decodeBase64Bitmap(String dataIn) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(dataIn, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The form layout goes inside the pull-to-refresh container that the superclass created.
        View root = inflater.inflate(R.layout.fragment_new_order, (ViewGroup) view, false);
        addContentView(root);

        listView = (ListView)root.findViewById(android.R.id.list);
        listView.setEmptyView(root.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        // formAdapter may still be null on first creation; buildFormItems attaches it once the
        // parameters arrive.
        listView.setAdapter(formAdapter);

        if (UserSession.getInstance().patient!=null){

            patient = UserSession.getInstance().patient;


        }

        // Tickets take their ids and partner from the appointment, overriding the constructor
        // values; cloud orders keep the constructor ids and change only the command.
        switch (orderType) {
            case Ticket:
                hpId = appointment.hp_id_ex;
                deptId = appointment.dpt_id_ex;
                partnerId = appointment.partner_id;
                command = "book";
                break;
            case CloudOrder:
                command = "_special_cloud_order_submit";
                break;
        }

        // Posting defers the first refresh until after onCreateView returns, which starts the
        // parameter load.
        view.post(new OrderTypeRefreshTask(this));
        setRefreshMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

        return view;
    }

    @Override
    protected Boolean loadInBackground(Boolean... params) {

        // The first load fetches the command parameters; once commandParam is set, every later
        // load submits the order instead.
        if (commandParam == null) {
            try {
                ApiRequest request = new ApiRequest();
                request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
                request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
                request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
                // partnerId is unquoted and command, hpId and deptId are quoted, so the JSON is
                // valid only if partnerId is already a JSON literal.
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                        String.format("{\"partner_id\":%s, \"cmd\":\"%s\", \"data\":%s}",
                                partnerId,
                                command,
                                String.format("{\"hp_id_ex\":\"%s\", \"dpt_id_ex\":\"%s\"}", hpId, deptId)));

                String data = request.postParams(ApiConstants.apiServer + "cmd/params/");

                AppLog.logDebug(getClass().toString(), data);

                if (data == null) {
                    title = getString(R.string.got_null);
                    AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
                } else {
                    JsonCommandParam jsonCommandParam = JsonHelper.getCommandParam(data);
                    if (jsonCommandParam == null) {
                        title = getString(R.string.got_null);
                        AppLog.logWarning(getClass().toString(), "Failed to get patients from Json response!");
                    } else {
                        // An error code of 0 means success; any other code puts the server message
                        // into title for onLoadResult to toast.
                        if (jsonCommandParam.getErrorCode() == 0) {
                            commandParam = jsonCommandParam.getCommandParam();
                            return true;
                        } else {
                            title = jsonCommandParam.getErrorMessage();
                            AppLog.logWarning(getClass().toString(), title);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } else {
            String cmd = null;
            String data = null;

            switch (orderType) {
                case Ticket:
                    cmd = "ticket/book/";
                    // Builds the ticket request: inputData prints as JSON text, callbackData is
                    // placed raw, and the account and patient ids come from the patient stored in
                    // this fragment.
                    data = String.format("{\"partner_id\":%s, \"hp_id_ex\":\"%s\", \"dpt_id_ex\":\"%s\", " +
                                    "\"ap_id_ex\":\"%s\", \"_ykd_input_data\":%s, \"_ykd_callback_data\":%s, \"priority\":%d, " +
                                    "\"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\", \"_ykd_partner_patient_id\":\"%s\"}}",
                            appointment.partner_id, appointment.hp_id_ex, appointment.dpt_id_ex, appointment.id_ex,
                            inputData, callbackData, priority, patient.account_id, patient.id);
                    break;
                case CloudOrder:
                    cmd = "order/new/";
                    data = String.format("{\"partner_id\":%s, \"hp_id_ex\":\"%s\", \"dpt_id_ex\":\"%s\", \"_ykd_input_data\":%s, " +
                                    "\"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\", \"_ykd_partner_patient_id\":\"%s\"}}",
                            patient.partner_id, hpId, deptId, inputData, patient.account_id, patient.id);
                    break;
            }

            // With no endpoint chosen, the load is cancelled instead of sending a request.
            if (cmd == null) {
                cancelLoad(true);
                return false;
            }

            try {
                ApiRequest request = new ApiRequest();
                request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
                request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
                request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, data);

                data = request.postParams(ApiConstants.apiServer + cmd);

                AppLog.logDebug(getClass().toString(), data);

                if (data == null) {
                    title = getString(R.string.got_null);
                    AppLog.logWarning(getClass().toString(), "Get null Json response of order!");
                } else {
                    if (orderType == OrderType.CloudOrder) {
                        JsonOrderView jsonOrderView = JsonHelper.getOrderView(data);
                        if (jsonOrderView == null) {
                            title = getString(R.string.got_null);
                            AppLog.logWarning(getClass().toString(), "Failed to get order from Json response!");
                        } else {
                            // The server message is kept even on success, so onLoadResult toasts
                            // it before it switches screens.
                            title = jsonOrderView.getErrorMessage();
                            AppLog.logWarning(getClass().toString(), title);

                            if (jsonOrderView.getErrorCode() == 0) {
                                orderId = jsonOrderView.getOrder();
                                return true;
                            }
                        }
                    } else if (orderType == OrderType.Ticket) {
                        JsonTicket jsonTicket = JsonHelper.getTicket(data);
                        if (jsonTicket == null) {
                            title = getString(R.string.got_null);
                            AppLog.logWarning(getClass().toString(), "Failed to get order from Json response!");
                        } else {
                            title = jsonTicket.getErrorMessage();
                            AppLog.logWarning(getClass().toString(), title);

                            if (jsonTicket.getErrorCode() == 0) {
                                ticket = jsonTicket.getTicket();
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Registers for session changes; onDetach removes the listener.
            UserSession.getInstance().addListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Entry point for a pre-command submit button. canSubmit stops a second tap until the
     * countdown that follows the hint has finished.
     */
    public void submit(Button button) {
        if (!canSubmit) {
            return;
        }

        if (prepareSubmit(button)) {
            return;
        }

        canSubmit = false;
        button.setText(R.string.submitting);
        // The network call runs on a new thread; SubmitOrderTask reports back through showHint on
        // the button.
        Thread thread = new Thread(new SubmitOrderTask(this, button));
        thread.start();
    }

    @Override
    protected void onLoadResult(Boolean result) {
        if (getActivity() == null) {
            return;
        }

        // A success while formItems is null can only come from the parameter load, so it builds
        // the form; later successes are completed submissions.
        if (result) {
            if (formItems == null) {
                buildFormItems();

            } else if (OrderType.Ticket==orderType){
                Toast.makeText(getActivity().getApplicationContext(), title, Toast.LENGTH_LONG).show();

                getActivity().finish();

                Intent intent = new Intent(getActivity(), TicketViewActivity.class);

                // The ticket is passed to the next screen as a JSON string under the key ticket.
                Gson gson = new Gson();
                String json = gson.toJson(ticket);

                intent.putExtra("ticket", json);

                startActivity(intent);
            }else if(OrderType.CloudOrder==orderType){
                Toast.makeText(getActivity().getApplicationContext(), title, Toast.LENGTH_LONG).show();

                getActivity().finish();

                Intent intent = new Intent(getActivity(), CloudOrderViewActivity.class);
                intent.putExtra("orderID", orderId);
                startActivity(intent);
            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(), title, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the captcha request only when prepareSubmit lets it go on, which also sets preCommand
     * and fills inputData.
     */
    public void requestCaptcha(Button button) {
        if (!prepareSubmit(button)) {
            Toast.makeText(getActivity(), R.string.submitting, Toast.LENGTH_SHORT).show();
            Thread thread = new Thread(new CaptchaFetchTask(this, button));
            thread.start();
        }
    }

    @Override
    protected void onLoadStart() {
        // Cancels the load when checkLoggedIn reports no logged-in user.
        if (!UserSession.getInstance().checkLoggedIn(getActivity())) {
            cancelLoad(false);
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        UserSession.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is shifted down by one before it is used as an index, so position 1 is row 0.
        // With 7 rows, positions 3 to 6 forward to rows 2 to 5, position 7 submits, and position 2
        // (row 1) does nothing here.
        if (position - 1 == 0) {
            Intent intent = new Intent(getActivity(), UserActivity.class);
            intent.putExtra("forSelected", true);
            intent.putExtra("fragmentClassName", PartnerAccountFragment.class.getName());
            // Opens the account screen in selection mode with request code 0.
            startActivityForResult(intent, 0);
        } else if (formItems != null && position - 1 > 1 && position - 1 < formItems.size() - 1) {
            Item item = formItems.get(position - 1);
            if (item != null) {
                item.onClick(getActivity());
            }
        } else if (formItems != null && position - 1 == formItems.size() - 1) {
            // inputData is rebuilt from all required parameters, so values from earlier
            // pre-commands are discarded.
            inputData = new JSONObject();

            for (CommandParam.BespeakParam param : commandParam.getCmdParamsRequire()) {
                try {
                    inputData.put(param.id, param.value==null ? param.defaultValue : param.value);
                    AppLog.logInfo("======" + getClass().toString(), param.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            if (!validateBeforeSubmit()) {
                String errMsg = FormUtils.validateBespeakParams(commandParam.getCmdParamsRequire());
                if (errMsg != null) {
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    // If the form is valid, this posts a reload; it goes through setOrderType and
                    // refresh to the submit branch of loadInBackground, because commandParam is
                    // already set.
                    view.post(new OrderTypeReloadTask(this));
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        String title = "";
        switch (orderType) {
            case Ticket:
                title = getString(R.string.title_ticket_order);
                break;
            case CloudOrder:
                title = getString(R.string.title_cloud_order);
                break;
        }
        ((android.support.v7.app.ActionBarActivity)getActivity()).getSupportActionBar().setTitle(title);
        // Reports the start of the page to analytics under the title for the order type; onPause
        // ends it under the same title.
        com.umeng.analytics.MobclickAgent.onPageStart(title);
    }

    @Override
    public void onPause() {
        super.onPause();

        String title = "";
        switch (orderType) {
            case Ticket:
                title = getString(R.string.title_ticket_order);
                break;
            case CloudOrder:
                title = getString(R.string.title_cloud_order);
                break;
        }
        com.umeng.analytics.MobclickAgent.onPageEnd(title);
    }

    @Override
    public void onDestroy() {
        // A running countdown would otherwise keep writing to its text view and changing this
        // fragment after it is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (handler != null) {
            // Drops queued toasts and captcha displays so they do not run against a destroyed
            // fragment.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
