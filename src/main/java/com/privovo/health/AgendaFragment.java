/*
 * Shows a department's appointment calendar as two horizontal day pickers coloured by per-day
 * status, plus a list of the chosen day's appointments, with a spinner and department/date text in
 * the action bar. onAttach builds the status labels before any load. The load runs off the UI
 * thread. loadInBackground posts the request to the appointments endpoint and turns the reply into
 * a day-to-label map. onLoadResult then hands that map to both pickers and rebinds the list.
 * onDaySelected records selectedDate, which keys both the list lookup and the loading text.
 */
package com.privovo.health;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.calendarlistview.DayPickerView;
import com.privovo.health.model.Agenda;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.JsonAgenda;
import com.privovo.health.model.JsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint check that flags fragments with non-default constructors; all arguments arrive
 * through the constructor, not through a Bundle.
 */
@SuppressLint("ValidFragment")
public class AgendaFragment extends PullRefreshFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, com.privovo.calendarlistview.OnDaySelectedListener {

    /**
     * Action bar custom view holding the spinner image and the loading text; built in onCreateView
     * and installed again by onLoadResult.
     */
    View loadingView;

    /**
     * Attaches an endless one-second linear rotation around the image centre; it is kept in
     * spinAnimation so onLoadResult can cancel it.
     */
    final void startSpinner() {
        ImageView spinner = (ImageView) loadingView.findViewById(R.id.loadingRotation);
        spinAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setFillAfter(true);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinner.setAnimation(spinAnimation);
    }

    /**
     * Sent as they are in the JSON body by loadInBackground; partnerId also picks the FAQ link
     * behaviour, and together with hpIdEx and dptIdEx it keys the favourite lookup.
     */
    String hpIdEx;
    String hpName;
    String dptIdEx;
    String dptName;
    String partnerId;
    /**
     * Last parsed reply, written on the loader thread and read on the UI thread; onLoadResult
     * nulls it when a result arrives after the fragment lost its activity, and onDaySelected then
     * stops after recording the date.
     */
    private JsonAgenda agenda;
    /**
     * Appointments of selectedDate as last looked up; onItemClick indexes into it, so it must be
     * the list the adapter shows.
     */
    private List<Appointment> appointments;
    /**
     * Status labels in the order of the released days, rebuilt by each successful load.
     */
    private List<String> dayLabels;
    private DayPickerView calendarView;
    DayPickerView nextCalendarView;
    /**
     * Its visibility picks the branch in onDaySelected: GONE means the picker must first be
     * scrolled to the chosen month.
     */
    LinearLayout calendarContainer;

    public static AgendaFragment newInstance(String hpIdEx, String hpName,
                                             String dptIdEx, String dptName, String partnerId, int mode) {

        return new AgendaFragment(hpIdEx, hpName, dptIdEx, dptName, partnerId, mode);
    }

    /**
     * Starts an 800 ms alpha animation on the view at once and returns it so a caller can listen
     * to or cancel it.
     */
    ObjectAnimator fadeAlpha(View theView, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(theView, "alpha", start, end);
        animator.setDuration(800);
        animator.start();
        return animator;
    }

    /**
     * For mode 7 or below, the button and the list stay as laid out. The scroll listener is only
     * registered here, so in that case onScroll and onScrollStateChanged never run. Above 7, the
     * button is shown with smaller, end-ellipsized text on a flat zero-radius background with no
     * padding, and its clicks go to ToggleVisibilityClickListener.
     */
    void styleButton(final Button button) {
        if (mode <= 7) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setTextSize(14.0f);
        button.setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadius(0);
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(myGrad);
        } else {
            button.setBackgroundDrawable(myGrad);
        }
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new ToggleVisibilityClickListener(this));
        listView.setOnScrollListener(this);
    }

    /**
     * Runs DepartmentLoader with the root view on a new thread; only the mode 0 path of
     * onCreateView uses it.
     */
    private void loadAgenda(View theView) {
        DepartmentLoader loader = new DepartmentLoader(this, theView);
        new Thread(loader).start();
    }

    /**
     * Maps each released day key to its status label and is read by both pickers; it is null until
     * the first successful load, and onCreateView starts a load only while it is null or empty.
     */
    private Map<String, String> dayStatuses;
    /**
     * String form of the chosen CalendarDay and the lookup key into the agenda map, so its format
     * must match that map's day keys; null before any day is chosen.
     */
    private String selectedDate;
    /**
     * Six labels built in onAttach and indexed by Agenda.Status ordinal, so their order must
     * follow the enum's declaration order.
     */
    private List<String> statusLabels;
    private Animation spinAnimation;

    /**
     * Runs FavoritesLoader on a new thread; onCreateView calls it with forceRefresh false.
     */
    void refreshFavorites(boolean forceRefresh) {
        FavoritesLoader loader = new FavoritesLoader(this, forceRefresh);
        new Thread(loader).start();
    }

    /**
     * Only stores the arguments and resets scroll tracking; labels and views are built later in
     * onAttach and onCreateView.
     */
    public AgendaFragment(String hpIdEx, String hpName,
                          String dptIdEx, String dptName,
                          String partnerId, int mode) {
        this.hpIdEx = hpIdEx;
        this.hpName = hpName;
        this.dptIdEx = dptIdEx;
        this.dptName = dptName;
        this.partnerId = partnerId;
        this.mode = mode;

        firstVisible = 0;
        scrollingUp = false;
        lastScrollY = 0;
        dayLabels = new ArrayList<>();
    }

    int mode;
    private AbsListView listView;
    private AgendaAppointmentAdapter adapter;

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View theView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching and then handed to addContentView, which places it in the
        // base class's view.
        View contentView = inflater.inflate(R.layout.fragment_agenda_calender, (ViewGroup) theView, false);
        loadingView = inflater.inflate(R.layout.fragment_loading, (ViewGroup) theView, false);

        addContentView(contentView);
        listView = (AbsListView) contentView.findViewById(R.id.appointmentList);
        // On first creation the adapter is still null; after the view is recreated, the adapter
        // from an earlier load is reused.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        calendarView = (DayPickerView) theView.findViewById(R.id.calendar_view);
        nextCalendarView = (DayPickerView) theView.findViewById(R.id.calendar_view_next);
        Button theButton = (Button) theView.findViewById(R.id.calendarButton);
        calendarContainer = (LinearLayout) theView.findViewById(R.id.calendarContainer);

        TextView faqLink = (TextView) theView.findViewById(R.id.faqLink);
        // Partner "2" gets ItemClickListener; partner "3" gets a yellow link with
        // RegionUnsupportedClickListener; any other partner leaves the link as laid out.
        if (partnerId.equals("2")) {
            faqLink.setOnClickListener(new ItemClickListener(this));
        } else if (partnerId.equals("3")){
            Resources resources = getActivity().getResources();
            faqLink.setTextColor(resources.getColor(R.color.yellow));
            faqLink.setOnClickListener(new RegionUnsupportedClickListener(this));
        }

        styleButton(theButton);
        // Set up with the current map, which is null before any load; onLoadResult sets both up
        // again with the loaded map.
        calendarView.setUp(this, dayStatuses);
        nextCalendarView.setUp(this, dayStatuses);

        // A load starts only while no statuses are held, so a view recreated after a successful
        // load keeps its data. Mode 0 starts DepartmentLoader at once; other modes post
        // FragmentRefresher to run later on the UI thread.
        if (dayStatuses == null || dayStatuses.isEmpty()) {
            if (mode == 0) {
                loadAgenda(theView);
            } else {
                contentView.post(new FragmentRefresher(this));
            }
        }
        TextView loadingText = (TextView) loadingView.findViewById(R.id.loadingText);
        Resources resources = getActivity().getResources();
        loadingText.setTextColor(resources.getColor(R.color.Gainsboro));
        // Two lines: the department name, then selectedDate, which String.format prints as "null"
        // before a day is chosen.
        loadingText.setText(String.format("%s\n%s", dptName, selectedDate));

        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        ImageView spinner = (ImageView) loadingView.findViewById(R.id.loadingRotation);
        // The spinner starts hidden, and the view is then installed as the centred custom action
        // bar view.
        spinner.setAlpha(0.0f);
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setCustomView(loadingView, new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        refreshFavorites(false);
        // Makes onCreateOptionsMenu run, so the favourite item gets its title.
        setHasOptionsMenu(true);

        return theView;
    }

    /**
     * Returns true only when the server answers with error code 0. On false, onLoadResult shows
     * title, which only an error-code reply sets here. Any exception is printed and counted as a
     * failure.
     */
    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            // UI work is posted to the view; the rest of this method does a blocking network
            // request.
            getView().post(new DialogShower(this));
            ApiRequest req = new ApiRequest();
            req.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            req.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            // partner_id goes in unquoted, so it is sent as a JSON number and partnerId must hold
            // one; the other three values are JSON strings.
            req.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format(
                    "{\"partner_id\":%s, \"hp_id_ex\":\"%s\", \"dpt_id_ex\":\"%s\", \"dpt_name\":\"%s\"}",
                    partnerId, hpIdEx, dptIdEx, dptName));
            String jsonResponse = req.postParams(ApiConstants.apiServer + "appointments/");

            AppLog.logDebug(this.getClass().toString(), jsonResponse);
            if (jsonResponse == null) {
                AppLog.logWarning(this.getClass().toString(), "Get null Json response of agenda!");
                return false;
            }

            agenda = JsonHelper.getAgenda(jsonResponse);
            if (agenda == null) {
                AppLog.logWarning(this.getClass().toString(), "Failed to get agenda from Json response!");
                return false;
            } else if (agenda.getErrorCode() != 0) {
                title = agenda.getErrorMessage();
                AppLog.logWarning(this.getClass().toString(), title);
                return false;
            } else {
                // dayLabels is cleared in place, but dayStatuses gets a new map, so the map the
                // pickers hold stays unchanged until onLoadResult passes them the new one.
                dayLabels.clear();
                List<String> releasedDays = agenda.getReleasedDays();
                dayStatuses = new HashMap<>();
                for (String day : releasedDays) {
                    List<Appointment> list = agenda.getAgenda().get(day);
                    // An empty list means NOT_RELEASED; otherwise the day is AVAILABLE if any
                    // appointment is in service with number_remain above 0, else FULL. For
                    // example, one appointment out of service plus one with number_remain 0 gives
                    // FULL, while one in-service appointment with number_remain 3 gives AVAILABLE.
                    Agenda.Status status = Agenda.Status.NOT_RELEASED;
                    if (!list.isEmpty()) {
                        boolean available = false;
                        for (Appointment appointment : list) {
                            if(!appointment.out_service && appointment.number_remain > 0) {
                                available = true;
                                break;
                            }
                        }
                        if (available) {
                            status = Agenda.Status.AVAILABLE;
                        } else {
                            status = Agenda.Status.FULL;
                        }
                    }
                    dayLabels.add(statusLabels.get(status.ordinal()));
                    dayStatuses.put(day, statusLabels.get(status.ordinal()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * First visible row index from onScroll; onLoadResult sets it to -1, so the fade branch of
     * onScrollStateChanged waits for a fresh scroll.
     */
    private int firstVisible;
    private int scrollState;
    /**
     * Direction derived in onScroll from the first child's y; it stays unchanged when y does not
     * move.
     */
    private boolean scrollingUp;
    private float lastScrollY;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; onItemClick does nothing while it
     * is null.
     */
    BookingListener listener;

    /**
     * Records the day even before the agenda has loaded, so a later onLoadResult shows the right
     * list. It then scrolls the picker so the day sits near the left edge and swaps the list to
     * that day's appointments.
     */
    @Override
    public void onDaySelected(int year, int month, int day, float top) {
        AppLog.logWarning(this.getClass().toString(), "Day Selected:" + day + " / " + month + " / " + year);
        selectedDate = new com.privovo.calendarlistview.CalendarDay(year, month, day).toString();
        // Rebuilds the options menu through onCreateOptionsMenu.
        getActivity().invalidateOptionsMenu();
        if (agenda == null) {
            return;
        }
        // Width of one of seven day columns; a 1080 px screen gives about 154.
        float offset = DisplayUtil.getScreenWidth(getActivity()) / 7;
        if (calendarContainer.getVisibility() == View.GONE) {
            nextCalendarView.setVisibility(View.GONE);
            calendarContainer.setVisibility(View.VISIBLE);
            // The picker counts months from tomorrow (now plus 86,400,000 ms). pos is the month
            // distance from that day: the following month gives 1, and the same month a year later
            // gives 12.
            com.privovo.calendarlistview.CalendarDay firstDay = new com.privovo.calendarlistview.CalendarDay(System.currentTimeMillis() + 86400000L);
            int pos = (year - firstDay.getYear()) * 12 + month - firstDay.getMonth();
            calendarView.scrollToPosition(pos);
            // In firstDay's month the scroll is counted from firstDay: day 10 with firstDay on the
            // 5th and an offset of 154 scrolls (5 − 2) × 154 = 462 px, leaving the day two columns
            // in. Other months scroll day × offset − 3 × offset. Only month numbers are compared
            // here, not years.
            if (month == firstDay.getMonth()) {
                calendarView.smoothScrollBy((int)((day - firstDay.getDay()) * offset - 2 * offset), 0);
            } else {
                calendarView.smoothScrollBy((int)(day * offset - 3 * offset), 0);
            }
            calendarView.selectDay(year, month, day);
        } else {
            // The container is already open, so the day is selected in the second picker, and the
            // first is scrolled by the top passed in minus two columns.
            nextCalendarView.selectDay(year, month, day);
            calendarView.smoothScrollBy((int)(top - 2 * offset), 0);
        }

        // May be null for a day without an agenda entry. The list is then emptied, and the next
        // load builds the adapter.
        appointments = agenda.getAgenda().get(selectedDate);
        adapter = appointments == null ? null : new AgendaAppointmentAdapter(getActivity(), R.layout.list_item_calendar, appointments);
        if (listView != null) {
            listView.setAdapter(adapter);
        }

    }

    /**
     * Runs before onCreateView and any load, so statusLabels exists when loadInBackground indexes
     * it. A host that is not a BookingListener makes attach fail with a ClassCastException. The
     * custom action bar view enabled here is disabled again in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        statusLabels = Arrays.asList(getString(R.string.after), getString(R.string.fewer), getString(R.string.available), getString(R.string.full), getString(R.string.enough), getString(R.string.notSchedule));
        try {
            listener = (BookingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Logged-out users keep the menu's own titles; otherwise the first item reads cancel or favor,
     * depending on whether this hospital, partner and department is a favourite.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_hospital, menu);
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        if (UserSession.getInstance().isFavorite(hpIdEx, partnerId, dptIdEx)) {
            menu.getItem(0).setTitle(R.string.cancel);
        } else {
            menu.getItem(0).setTitle(R.string.favor);
        }
    }

    /**
     * If the activity is gone, the result is dropped and agenda cleared. Otherwise the spinner is
     * stopped and hidden. On success, both pickers get the new statuses and the list gets the
     * chosen day's appointments: a new adapter if none exists, else the existing adapter's list is
     * swapped and refreshed. If no entry is found, the adapter is left untouched.
     */
    @Override
    protected void onLoadResult(Boolean result) {
        if (getActivity() != null) {
            spinAnimation.cancel();
            ImageView spinner = (ImageView) loadingView.findViewById(R.id.loadingRotation);
            spinner.setAlpha(0.0f);
            ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setCustomView(loadingView, new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            if (result) {
                calendarView.setUp(this, dayStatuses);
                nextCalendarView.setUp(this, dayStatuses);
                appointments = agenda.getAgenda().get(selectedDate);
                if (adapter == null && listView != null && appointments != null) {
                    adapter = new AgendaAppointmentAdapter(getActivity(), R.layout.list_item_calendar, appointments);
                    listView.setAdapter(adapter);
                } else if (listView != null && appointments != null) {
                    adapter.appointments = appointments;
                    adapter.notifyDataSetChanged();
                }
                firstVisible = -1;
                if (getActivity() != null) {
                    // ContentRefresher runs 1.5 s later on the UI thread.
                    getView().postDelayed(new ContentRefresher(this), 1500);
                }
            } else {
                // After an error-code reply, title holds the server's error message.
                Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
            }
        } else {
            agenda = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!UserSession.getInstance().isLoggedIn()) {
            Toast.makeText(getActivity(), getString(R.string.need_signin_msg), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (R.id.selectFavorites == item.getItemId()) {
            // Disabled so repeated taps cannot start a second toggle while FavoriteToggler runs on
            // its own thread with the favourite state read here.
            item.setEnabled(false);
            boolean isFavorite = UserSession.getInstance().isFavorite(hpIdEx, partnerId, dptIdEx);
            FavoriteToggler toggler = new FavoriteToggler(this, isFavorite);
            new Thread(toggler).start();
            return true;
        }
        return false;
    }

    /**
     * The mode doubles as the span count reported to the base class.
     */
    @Override
    public int getSpanCount() {
        return mode;
    }

    /**
     * Clears the base class's showProgressOnLoad flag, and cancels the load if the fragment has no
     * activity.
     */
    @Override
    protected void onLoadStart() {
        showProgressOnLoad = false;
        if (getActivity() == null) {
            cancelLoad(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    /**
     * Positions past the end of appointments are ignored. The chosen appointment is stored in the
     * UserSession singleton before the listener is told, so code reached from onAppointment can
     * read it there.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null && appointments != null) {
            if (position >= appointments.size()) {
                return;
            }
            Appointment theAppointment = appointments.get(position);
            UserSession.getInstance().appointment = theAppointment;
            listener.onAppointment(theAppointment, null);
        }
    }

    /**
     * A smaller first-child y than last time sets scrollingUp and a larger one clears it: y 120,
     * then 80, means scrolling up. Nothing is tracked while the list has no children.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.getChildCount() > 0) {
            firstVisible = firstVisibleItem;
            View firstView = listView.getChildAt(0);
            if (lastScrollY > firstView.getY()) {
                scrollingUp = true;
            } else if (lastScrollY < firstView.getY()) {
                scrollingUp = false;
            }
            lastScrollY = firstView.getY();
        }
    }

    /**
     * When the list flings or settles after scrolling up while the second picker shows, that
     * picker is hidden at once and PrimaryViewShower runs 10 ms later. When the list rests at its
     * very top with the second picker hidden, FadeInRunnable and then FadeOutRunnable are posted
     * with no delay and run in that order on this thread's looper.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppLog.logWarning(view.getClass().toString(), String.format("Scroll state: %d", scrollState));
        this.scrollState = scrollState;
        if (scrollingUp && (this.scrollState == SCROLL_STATE_FLING || this.scrollState == SCROLL_STATE_IDLE) && view == listView && nextCalendarView.getVisibility() == View.VISIBLE) {
            Handler h = new Handler();
            h.postDelayed(new PrimaryViewShower(this), 10);
            nextCalendarView.setVisibility(View.GONE);
        } else if (this.scrollState == SCROLL_STATE_IDLE && firstVisible == 0 && view.getChildAt(0).getY() >= 0 && nextCalendarView.getVisibility() == View.GONE) {
            Handler h = new Handler();
            h.postDelayed(new FadeInRunnable(this), 0);
            h.postDelayed(new FadeOutRunnable(this), 0);
        }
    }

    /**
     * Clears the title text, leaving the custom view's loading text in the bar. Umeng page
     * tracking starts here and ends in onPause, and both must use the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle("");
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.agenda));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.agenda));
    }
}
