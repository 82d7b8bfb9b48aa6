/*
 * Binds each Appointment in the list to a freshly inflated row. The title joins the time-of-day
 * label and the doctor's name. A remaining-number line's text and color depend on service state
 * and count. A fee line follows, and a specialties line is hidden when empty.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.Appointment;

import java.util.List;

public class AgendaAppointmentAdapter extends ArrayAdapter<Appointment> {
  private final Context context;
  private final int layoutId;
  /**
   * This is the same list reference given to ArrayAdapter in the constructor; getView indexes this
   * field directly rather than calling getItem.
   */
  protected List<Appointment> appointments;

  public AgendaAppointmentAdapter(Context context, int layoutId,
                            List<Appointment> appointments) {
    super(context, layoutId, appointments);
    this.context = context;
    this.layoutId = layoutId;
    this.appointments = appointments;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = null;
    if (appointments != null && position < appointments.size()) {
      final Appointment appointment = appointments.get(position);
      if (appointment == null) {
        return null;
      }

      LayoutInflater inflater = (LayoutInflater)context.getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(layoutId, parent, false);
      // Sets UI content.
      // Set title.
      TextView titleView = (TextView)rowView.findViewById(R.id.title);
      // getAmpmName returns an empty string for a null or unrecognized ampm, so an unknown code
      // gives "[] " before the doctor's name.
      titleView.setText(String.format("[%s] %s", appointment.getAmpmName(), appointment.doctor.name));

      // Updates UI content.
      // Doctor title and remaining numbers.
      TextView numberView = (TextView)rowView.findViewById(R.id.remaining_number);
      // out_service is checked first, so it wins even when number_remain is above zero; this
      // branch sets no text color.
      if (appointment.out_service) {        
        numberView.setText(R.string.full_number);
      } else if (appointment.number_remain == 0) {        
        numberView.setText(R.string.no_available_number);
        numberView.setTextColor(context.getResources().getColor(R.color.crimson));
      } else {        
        // Any count other than zero lands here, e.g. number_remain 5 is printed as 5 after the
        // label, in blue.
        numberView.setText(String.format("\u5269\u4f59\u53f7: %d", appointment.number_remain));
        numberView.setTextColor(context.getResources().getColor(R.color.blue1));
      }

      // Registration fee.
      TextView feeView = (TextView)rowView.findViewById(R.id.registration_fee);
      // registration_fee is inserted as stored; the last two placeholders always receive the fixed
      // values 0 and 20.
      feeView.setText(String.format("\u6302\u53f7\u8d39: \uffe5%s"
                                    + "\u3000\u3000\u79ef\u5206:"
                                    + "\u6302\u53f7%s/\u62a2\u53f7%s",
                                    appointment.registration_fee,
                                    0, 20));

      // Doctor's specialties.
      TextView goodAtView = (TextView)rowView.findViewById(R.id.good_at);
      // A null or empty good_at hides the view with GONE, so it takes no space in the row.
      if (appointment.doctor.good_at == null || appointment.doctor.good_at.isEmpty()) {
        goodAtView.setVisibility(View.GONE);
      } else {
        goodAtView.setText(String.format("\u7279\u957f: %s", appointment.doctor.good_at));
      }
    }

    return rowView;
  }
}
