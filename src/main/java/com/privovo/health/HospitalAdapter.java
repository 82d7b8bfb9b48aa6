/*
 * Binds hospital records to list rows and supplies a HospitalFilter for search. The constructor
 * keeps a full copy of the list, because filtering clears and refills the list the base
 * ArrayAdapter works on, and HospitalFilter reads that copy each time. getView fills in the logo,
 * the name and a level line whose place name comes from one of three ApiConstants maps, chosen by
 * the IDs saved in shared preferences.
 */
package com.privovo.health;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privovo.health.model.Hospital;

import java.util.ArrayList;
import java.util.List;

public class HospitalAdapter extends ArrayAdapter<Hospital>
{
	private final Context context;
	private final int layoutId;
	private HospitalFilter filter;
	public AbsListView listView;
	List<Hospital> hospitals;
	
	public HospitalAdapter(Context context, int layoutId, List<Hospital> hospitals)
	{
		super(context, layoutId, hospitals);
		this.listView = null;
		this.context = context;
		this.layoutId = layoutId;
		this.filter = null;

		// Full copy used as the source for filtering
		this.hospitals = new ArrayList<Hospital>();
		this.hospitals.addAll(hospitals);	
	}
	
	@Override
	public Filter getFilter()
	{
		// Created on first use and then reused, so one filter serves every query.
		if(this.filter == null)
			this.filter = new HospitalFilter(this);
		return this.filter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		View rowView = convertView;
		Hospital hospital = getItem(position);
		// A missing item yields no row view at all.
		if(hospital == null)
		{
			return null;
		}
		if( rowView == null )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(this.layoutId, parent, false);
		}
			ImageView hosLogo = (ImageView)rowView.findViewById(R.id.list_item_hospital_logo);
			Glide.with(context).load(hospital.logo).into(hosLogo);
			
			TextView textView = (TextView)rowView.findViewById(R.id.list_item_hospital_name);
			textView.setText(hospital.name);
			
			TextView hosLevel = (TextView)rowView.findViewById(R.id.list_item_hospital_level);
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			
			// The preference pair picks the map: ("1","1") looks up beijingDistricts by district,
			// ("2","3") looks up tianjinDistricts by district, and ("11","0") looks up
			// zhejiangCities by city. Absent keys default to ("1","1"). Any other pair leaves the
			// level text untouched, so a recycled row keeps its previous text.
			if(sharedPref.getString("porvinceID", "1").equals("1")&& sharedPref.getString("cityID", "1").equals("1"))
			{
				hosLevel.setText(String.format("%s　　%s", hospital.level, ApiConstants.beijingDistricts.get(hospital.district)));
			}
			else if(sharedPref.getString("porvinceID", "1").equals("2")&& sharedPref.getString("cityID", "1").equals("3"))
			{
				hosLevel.setText(String.format("%s　　%s", hospital.level, ApiConstants.tianjinDistricts.get(hospital.district)));
			}
			else if(sharedPref.getString("porvinceID", "1").equals("11")&& sharedPref.getString("cityID", "1").equals("0"))
			{
				hosLevel.setText(String.format("%s　　%s", hospital.level, ApiConstants.zhejiangCities.get(hospital.city)));
			}

		return rowView;
	}
}
