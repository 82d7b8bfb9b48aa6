/*
 * List adapter that draws each Ticket as a freshly inflated row, showing date and half-day,
 * hospital and department, doctor, fee, patient and a canceled marker. TicketListFragment sets
 * completedPosition to its count of active tickets. The row at that index, the first history
 * ticket, gets a taller separator text.
 */
package com.privovo.health;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.Ticket;

import java.util.List;

public class TicketAdapter extends ArrayAdapter<Ticket>
{
    /**
     * For example, with 0 active tickets the first row carries the separator, and with 3 the
     * fourth row (index 3) does.
     */
    public int completedPosition = 0;

    private final Context context;
    private final int layoutRes;
    private final List<Ticket> tickets;

    public TicketAdapter(Context context, int layoutRes, List<Ticket> tickets)
    {
        super(context, layoutRes, tickets);

        this.context = context;
        this.layoutRes = layoutRes;
        this.tickets = tickets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Positions past the list, and null entries, return null instead of a row.
        if (tickets == null || position >= tickets.size())
        {
            return null;
        }
        Ticket item = tickets.get(position);
        if (item == null)
        {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused; every call inflates a new row, so all views start from the
        // layout's defaults, and the canceled label and separator only need switching on.
        View rowView = inflater.inflate(layoutRes, parent, false);

        TextView ticketTime = (TextView)rowView.findViewById(R.id.ticket_time);
        ticketTime.setText(String.format("%s %s", FormUtils.formatDate(item.day), item.getAmpmName()));

        TextView ticketHospital = (TextView)rowView.findViewById(R.id.ticket_hospital);
        ticketHospital.setText(String.format("%s - %s", item.hp_name_ex, item.dpt_name_ex));

        TextView ticketDoctor = (TextView)rowView.findViewById(R.id.ticket_doctor);
        // The doctor name is trimmed; a null name shows empty text.
        ticketDoctor.setText(item.doctor.name != null ? item.doctor.name.trim() : "");

        TextView ticketFee = (TextView)rowView.findViewById(R.id.ticket_fee);
        ticketFee.setText(String.format("挂号费: %s元", item.registration_fee));

        TextView ticketCanceled = (TextView)rowView.findViewById(R.id.ticket_canceled);
        if (item.canceled) {
            ticketCanceled.setVisibility(View.VISIBLE);
        }

        TextView ticketPatient = (TextView)rowView.findViewById(R.id.ticket_patient_name);
        ticketPatient.setText(item.patient.name);

        if (completedPosition == position)
        {
            TextView ticketHistory = (TextView)rowView.findViewById(R.id.ticket_history);
            // 60 dp in pixels, e.g. 165 px at a density of 2.75.
            ticketHistory.getLayoutParams().height = (int)(Resources.getSystem().getDisplayMetrics().density * 60);
            ticketHistory.setText("———————— 已完成订单 ————————");
        }

        return rowView;
    }
}
