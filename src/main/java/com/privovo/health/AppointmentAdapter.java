/*
 * Builds the rows of an appointment list in which positions 0 and 1 are header rows (a
 * verification bar and a guide bar), and each later position shows one appointment's day,
 * half-day, doctor title, fee and a count. Row 0's verify button gets a ToggleClickListener that
 * calls back into the OrderDetailFragment held in listener, and that fragment fills row 0 through
 * populateView. getView and isEnabled apply the same date test, so a row dated before now hides
 * its tip bar and cannot be clicked.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.Appointment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppointmentAdapter extends ArrayAdapter<Appointment> {
	
	private final Context context;
	private final int layoutResId;
	private final List<Appointment> appointments;
	/**
	 * Package-private so that ToggleClickListener can reach the fragment through owner.listener.
	 */
	final OrderDetailFragment listener;
	
	public AppointmentAdapter(Context context, int layoutResId, List<Appointment> appointments, OrderDetailFragment listener) {
		super(context, layoutResId, appointments);
		this.context = context;
		this.layoutResId = layoutResId;
		this.appointments = appointments;
		this.listener = listener;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if (appointments == null || position >= appointments.size()) return null;
		Appointment appointment = appointments.get(position);
		if (appointment == null) return null;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so each visibility
		// change below starts from the layout defaults.
		View rowView = inflater.inflate(layoutResId, parent, false);
		
		// Only rows from position 2 on carry appointment text.
		if (position > 1) {
			TextView textBar = (TextView)rowView.findViewById(R.id.count_bar_text);
			TextView tipBar = (TextView)rowView.findViewById(R.id.tip_bar_text);
			// The count shown depends on availability: with number_remain 0 and number_tel 5, the
			// row shows 5 and the phone-booking tip.
			if (appointment.number_remain > 0) {
				tipBar.setText("去挂号");
				textBar.setText(String.format("%s %s %s" + " 挂号费%s元 %d个", appointment.day, 
						appointment.getAmpmName(), appointment.doctor.title, appointment.registration_fee, appointment.number_remain));
			} else {
				tipBar.setText("拨打114电话挂号");
				textBar.setText(String.format("%s %s %s" + " 挂号费%s元 %d个", appointment.day, 
						appointment.getAmpmName(), appointment.doctor.title, appointment.registration_fee, appointment.number_tel));
			}
		}
		
		View verifyBar = rowView.findViewById(R.id.verify_bar);
		View textBar = rowView.findViewById(R.id.count_bar);
		View tipBar = rowView.findViewById(R.id.tip_bar);
		View guideBar = rowView.findViewById(R.id.guide_bar);
		View tipTxt = rowView.findViewById(R.id.tip_bar_text);
		if (position == 0) {
			verifyBar.setVisibility(View.VISIBLE);
			textBar.setVisibility(View.GONE);
			tipBar.setVisibility(View.GONE);
			// The listener keeps this rowView so it can check the sms_code field's visibility
			// inside this same row.
			rowView.findViewById(R.id.verify_button).setOnClickListener(new ToggleClickListener(this, rowView));
			listener.populateView(rowView);
		} else if (position == 1) {
			guideBar.setVisibility(View.VISIBLE);
			textBar.setVisibility(View.GONE);
			tipBar.setVisibility(View.GONE);
		} else {
			// past appointment
			try {
				// The parsed day has time 00:00, so an appointment dated today already counts as
				// past once the day has begun; a day that fails to parse leaves the tip visible.
				DateFormat df = new SimpleDateFormat("yy-MM-dd");
				Date startDate = df.parse(appointments.get(position).day);
				Date newDate = new Date();
				if (startDate.before(newDate)) {
					tipBar.setVisibility(View.GONE);
					tipTxt.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

        return rowView;
    }
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The two header rows are never clickable.
		if (position == 0 || position == 1) return false;
		
		// appointments in the past are disabled
		try {
			DateFormat df = new SimpleDateFormat("yy-MM-dd");
			Date startDate = df.parse(appointments.get(position).day);
			Date newDate = new Date();
			if (startDate.before(newDate)) return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A day that cannot be parsed leaves the row enabled.
		return true;
	}
  

}
