/*
 * Narrows the adapter's hospital list to a search text on the Filter worker pass, then swaps the
 * matches into the adapter and notifies its views.
 */
package com.privovo.health;

import android.text.TextUtils;
import android.widget.Filter;

import com.privovo.health.model.Hospital;

import java.util.ArrayList;
import java.util.List;

class HospitalFilter extends Filter
{
	final HospitalAdapter adapter;
	
	HospitalFilter(HospitalAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint)
	{
		FilterResults results = new FilterResults();
		List<Hospital> filteredItems = new ArrayList<Hospital>();

		// A null or empty query restores every hospital from the adapter's full copy.
		if(TextUtils.isEmpty(constraint))
		{
			filteredItems.addAll(this.adapter.hospitals);
		}
		else
		{
			String lowCase = constraint.toString().toLowerCase();
			for(Hospital hospital : this.adapter.hospitals)
			{
				// The name is lowercased before matching but the alias is matched as stored, so
				// "abc" finds the name "ABC" but not the alias "ABC".
				if(hospital.alias.toString().contains(lowCase) || hospital.name.toLowerCase().contains(lowCase))
				{
					filteredItems.add(hospital);
				}
			}
		}
		
		results.values = filteredItems;
		results.count = filteredItems.size();
		
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		adapter.clear();

		if(results.count > 0)
			adapter.addAll((List<Hospital>)results.values);
		adapter.notifyDataSetChanged();
	}
}
