/*
 * Builds one row per Order showing its id, a colour-coded status, hospital and department,
 * requested days, half-day and fee range. The list is expected to hold open orders first. A
 * divider labelled for completed orders is expanded above the first row after them.
 */
package com.privovo.health;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.Order;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<Order> {
	
	private final Context context;
	private final int layoutResId;
	private final List<Order> orders;
	
	public OrderAdapter(Context context, int layoutResId, List<Order> orders) {
		super(context, layoutResId, orders);
		this.context = context;
		this.layoutResId = layoutResId;
		this.orders = orders;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutResId, parent, false);
		// Out-of-range positions and null entries get the plain inflated row.
		if (orders == null || position >= orders.size()) return rowView;
		Order order = orders.get(position);
		if (order == null) return rowView;
		
		// open orders come first; the divider goes above the first completed one
		int openCount = 0;
		for (Order o : orders) {
			openCount += (o.status.equals("opening") || o.status.equals("new")) ? 1 : 0;
		}
		
		TextView idTv = (TextView)rowView.findViewById(R.id.order_id);
		idTv.setText(String.format("订单号: %s", order.id));
		TextView statusTv = (TextView)rowView.findViewById(R.id.order_status);
		statusTv.setText(order.getStatusName());
		// "found" and "success" are orange and "opening" is gray; every other status, "new"
		// included, is red.
		switch (order.status) {
		case "found":
		case "success":
			statusTv.setTextColor(context.getResources().getColor(R.color.orange_light));
			break;
		case "opening":
			statusTv.setTextColor(context.getResources().getColor(R.color.gray));
			break;
		default:
			statusTv.setTextColor(context.getResources().getColor(R.color.red_light));
		}
		TextView hospTv = (TextView)rowView.findViewById(R.id.hospital_name);
		hospTv.setText(String.format("科    室: %s - %s", order.params.hospital_name, order.params.department_name));
		TextView daysTv = (TextView)rowView.findViewById(R.id.order_days);
		// An empty days list means no fixed date, so the text says to book as early as possible.
		if (order.days.size() == 0) {
			daysTv.setText("日    期: 越早越好，直到挂上号为止");
		} else {	
			daysTv.setText(String.format("日    期: %s", FormUtils.joinWithComma(order.days)));
		}
		TextView ampmTv = (TextView)rowView.findViewById(R.id.order_ampm);
		ampmTv.setText(String.format("时    段: %s", order.getAmpmName()));
		TextView feeTv = (TextView)rowView.findViewById(R.id.order_fee);
		feeTv.setText(String.format("挂号费: %s", order.registration_fee_range));
		
		if (openCount == position) {
			TextView dividerTv = (TextView)rowView.findViewById(R.id.order_divider);
			// 60 dp converted to pixels with the system density. At density 2.0 this gives 120 px.
			dividerTv.getLayoutParams().height = (int)(60 * (Resources.getSystem().getDisplayMetrics().density));
			dividerTv.setText("———————— 已完成订单 ————————");
		}

        return rowView;
    }
	
}
