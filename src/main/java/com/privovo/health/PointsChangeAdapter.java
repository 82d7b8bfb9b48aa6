/*
 * Shows each points change as a row holding its title, its signed points and its creation time.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.PointsChange;

import java.util.List;

public class PointsChangeAdapter extends ArrayAdapter<PointsChange>
{
    private final Context context;
    private final int layoutResId;
    private final List<PointsChange> changes;

    public PointsChangeAdapter(Context context, int layoutResourceId, List<PointsChange> objects)
    {
        super(context, layoutResourceId, objects);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.changes = objects;
    }

    /**
     * Inflates a new row on every call and ignores convertView. Returns null for a null list, a
     * position out of range or a null entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View changeView = null;

        if (changes == null || position >= changes.size())
        {
            return changeView;
        }

        PointsChange change = changes.get(position);
        if (change == null)
        {
            return changeView;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        changeView = inflater.inflate(layoutResId, parent, false);

        TextView nameView = (TextView) changeView.findViewById(R.id.points_change_intro);
        // %+d always prints a sign, so 5 points shows as +5 and -3 as -3. The points and their
        // unit follow the title in parentheses.
        nameView.setText(String.format("%s (%+d积分)", change.title, change.points));

        TextView timeView = (TextView) changeView.findViewById(R.id.points_change_date);
        timeView.setText(change.create_at);

        return changeView;
    }
}
