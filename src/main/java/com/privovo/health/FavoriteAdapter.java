/*
 * Builds one list row per favorite and fills two text views with the favorite's hp_name_ex and
 * dpt_name_ex fields, using the row layout passed to the constructor.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.Favorite;

import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<Favorite> {
    private final Context context;
    private final List<Favorite> favorites;
    private final int layoutResId;

    public FavoriteAdapter(Context context, int layoutResourceId, List<Favorite> favorites) {
        super(context, layoutResourceId, favorites);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.favorites = favorites;
    }

    /**
     * Inflates a new row on every call without using convertView; a null list, a position past the
     * end, or a null entry returns null instead of a view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // invoked by the AbsListView
        if (favorites != null && position < favorites.size()) {
            Favorite favorite = favorites.get(position);
            if (favorite == null) { // null data
                return null;
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the parent list adds the row itself.
            View view = inflater.inflate(layoutResId, parent, false);
            ((TextView) view.findViewById(R.id.ticket_username)).setText(favorite.hp_name_ex);
            ((TextView) view.findViewById(R.id.ticket_order_no)).setText(favorite.dpt_name_ex);
            return view;
        }

        return null;
    }
}
