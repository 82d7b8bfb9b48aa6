/*
 * Shows the second string of each pair in a spinner, using one layout for the closed view and
 * another for the drop-down list. Both getView and getDropDownView go through bindView with their
 * own layout.
 */
package com.privovo.health;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

public class PairSpinnerAdapter extends ArrayAdapter<Pair<String, String>> implements SpinnerAdapter
{
	private final Context context;
	private final int resourceId;
	private final int dropDownResourceId;
	private final List<Pair<String, String>> items;
	
    public PairSpinnerAdapter(Context context, int viewResourceId, int dropDownViewResourceId, List<Pair<String, String>> items)
    {
    	super(context, viewResourceId, items);
    	this.setDropDownViewResource(dropDownViewResourceId);
    	this.context = context;
    	this.resourceId = viewResourceId;
    	this.dropDownResourceId = dropDownViewResourceId;
    	this.items = items;
    }

    private View bindView(int position, View view, ViewGroup parent, int resourceId)
	{
		View itemView = null;
		
		// Positions at or past the end, and null pairs, yield a null view instead of an exception.
		if(this.items == null || position >= this.items.size())
			return itemView;
	
		Pair<String, String> item = this.items.get(position);
		if(item == null)
			return itemView;
	
		// A recycled view is reused only if it is a TextView. Each layout's root must itself be a
		// TextView, or the cast below fails.
		if(view == null || !(view instanceof TextView))
		{
			LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(resourceId, parent, false);
		}
		else
			itemView = view;
		
		TextView textView = (TextView)itemView;
		textView.setText(item.second);
		
		return itemView;
	}
    
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent)
	{
    	return this.bindView(position, view, parent, this.dropDownResourceId);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		return this.bindView(position, view, parent, this.resourceId);
	}
}
