/*
 * Detail screen for one ticket: it fills the layout from the ticket, masks the patient's personal
 * data, starts a share-info fetch and offers a cancel menu action. Network work runs on plain
 * threads that write into the package-visible fields shareInfo and jsonData and post results back
 * through handler. onDestroy clears that handler's queue so results still pending are dropped.
 * Cancelling goes straight to CancelTicketRequest, except for partner id "3", which first goes
 * through the SMS code round trip.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privovo.health.model.JsonData;
import com.privovo.health.model.ShareInfo;
import com.privovo.health.model.Ticket;

/**
 * The argument constructor is suppressed by lint; it also keeps the ticket, as JSON, in the
 * arguments, from which a fragment that the system recreates reads it back.
 */
@SuppressLint("ValidFragment")
public class TicketDetailFragment extends Fragment
{
    /**
     * Set by the argument constructor or, when still null, restored in onCreateView from the
     * "ticket" JSON argument.
     */
    Ticket ticket;
    /**
     * Cleared by disableCancel after a successful cancel; onCreateOptionsMenu reads it to hide the
     * item.
     */
    private boolean cancelVisible = true;
    /**
     * Last parsed reply of an SMS or cancel request, written by those tasks and read by the result
     * runnables.
     */
    JsonData jsonData;
    /**
     * Filled by TicketShareInfoFetcher when its request succeeds; while it is null,
     * showShareDialog builds a default.
     */
    ShareInfo shareInfo;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment, normally the main thread.
     */
    Handler handler = new Handler();
    /**
     * Canceled-status label, also revealed by CancelResultRunnable after a successful cancel.
     */
    TextView statusView;

    public TicketDetailFragment()
    {
    }

    public TicketDetailFragment(Ticket ticket)
    {
        super();

        this.ticket = ticket;
        Bundle args = new Bundle();
        args.putString("ticket", new Gson().toJson(ticket));
        setArguments(args);
    }

    public static TicketDetailFragment newInstance(Ticket ticket)
    {
        return new TicketDetailFragment(ticket);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (ticket == null)
        {
            // Restored only when the field is empty; later onCreateView calls reuse the same
            // object.
            ticket = new Gson().fromJson(getArguments().getString("ticket"), Ticket.class);
        }
        View view = inflater.inflate(R.layout.ticket_view_fragment, container, false);

        TextView ticketTime = (TextView)view.findViewById(R.id.ticket_time);
        ticketTime.setText(String.format("%s %s", FormUtils.formatDate(ticket.day), ticket.getAmpmName()));

        TextView ticketHospital = (TextView)view.findViewById(R.id.ticket_hospital);
        ticketHospital.setText(String.format("%s - %s", ticket.hp_name_ex, ticket.dpt_name_ex));

        TextView ticketCode = (TextView)view.findViewById(R.id.ticket_code);
        ticketCode.setText(String.format("预约识别码: %s", ticket.ticket));
        // With no code, the line is hidden and its bottom margin dropped so no gap remains.
        if (ticket.ticket == null)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ticketCode.getLayoutParams();
            params.bottomMargin = 0;
            ticketCode.setLayoutParams(params);
            ticketCode.setVisibility(View.GONE);
        }

        TextView ticketMessage = (TextView)view.findViewById(R.id.ticket_message);
        ticketMessage.setText(ticket.message);

        TextView patient = (TextView)view.findViewById(R.id.ticket_patient);
        // Only masks when all three fields are present. The substrings assume a mobile of at least
        // 7 characters and an ID of at least 6; e.g. 13812345678 becomes 138****5678, and an ID
        // keeps its first 6 and last 2 characters.
        if (!ticket.patient.name.isEmpty() && !ticket.patient.mobile.isEmpty() && !ticket.patient.citizen_id.isEmpty())
        {
            patient.setText(String.format("就诊人: %s, %s, %s",
                    String.format("%s**", ticket.patient.name.substring(0, 1)),
                    String.format("%s****%s", ticket.patient.mobile.substring(0, 3), ticket.patient.mobile.substring(7)),
                    String.format("%s**********%s", ticket.patient.citizen_id.substring(0, 6), ticket.patient.citizen_id.substring(ticket.patient.citizen_id.length() - 2))));
        }

        statusView = (TextView)view.findViewById(R.id.ticket_status);
        if (ticket.canceled) {
            statusView.setVisibility(View.VISIBLE);
        }

        View shareBox = view.findViewById(R.id.ticket_share_box);
        shareBox.setOnClickListener(new TicketShareClickListener(this));

        // Runs on every view creation; if the share box is tapped before the fetch finishes, the
        // default share info is used.
        fetchShareInfo();

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    public void showShareDialog()
    {
        if (shareInfo == null)
        {
            // The default is keyed by "t_" plus the ticket id, the same key the fetcher sends.
            shareInfo = new ShareInfo().getDeafaultShareInfo(String.format("t_%s", ticket.id));
        }
        // Only reached from a click on the shown view, so the fragment is attached and
        // getActivity() returns its activity.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ShareDialogFragment dialogFragment = new ShareDialogFragment(shareInfo);
        dialogFragment.show(fm, "fragment_bottom_dialog");
    }

    private void fetchShareInfo()
    {
        TicketShareInfoFetcher runnable = new TicketShareInfoFetcher(this);
        new Thread(runnable).start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        MenuItem item;

        // The only item this fragment adds; it is visible only while cancelVisible is true, and an
        // already canceled ticket hides it regardless.
        item = menu.add(0, Menu.FIRST, 0, getString(R.string.menu_cancel_ticket));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (cancelVisible)
        {
            item.setVisible(true);
        }
        else
        {
            item.setVisible(false);
        }
        if (ticket.canceled)
        {
            item.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Runs the cancel request on a new thread; sms_code is empty for partners without SMS
     * confirmation and the dialog's text otherwise.
     */
    public void cancelTicket(Object sms_code)
    {
        Runnable runnable = new CancelTicketRequest(this, sms_code);
        new Thread(runnable).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Partner "3" needs an SMS code first: the sms_cancel reply leads to the code dialog,
        // whose confirm button calls cancelTicket.
        if (ticket.partner_id.equals("3"))
        {
            SmsCancelRequest runnable = new SmsCancelRequest(this);
            new Thread(runnable).start();
        }
        else
        {
            cancelTicket("");
        }
        // Returning true marks the selection as handled.
        return true;
    }

    public void disableCancel()
    {
        cancelVisible = false;
        // Rebuilds the menu so onCreateOptionsMenu runs again and hides the item.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_ticket_view);
        // Page start is paired with the page end reported in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_ticket_view));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_ticket_view));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removes every pending callback, including result runnables the worker threads posted.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
