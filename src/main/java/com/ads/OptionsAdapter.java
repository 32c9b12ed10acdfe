package com.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The same Choice array is passed as both objects and items. Row text comes from the base adapter,
 * and the icon comes from items.
 */
class OptionsAdapter extends ArrayAdapter {
    // ArrayAdapter for a list with icons, the layout is reused.

    final RecordsAdapter owner;

    private final Choice[] items;

    /**
     * items must be at least as long as the list shown, because getView indexes it with the row
     * position.
     */
    OptionsAdapter(RecordsAdapter recordsAdapter, final Context context, final int resource, final int textViewResourceId, final Choice[] objects, final Choice[] items) {
        super(context, resource, textViewResourceId, objects);
        owner = recordsAdapter;
        this.items = items;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Use super class to create the View
        View v = super.getView(position, convertView, parent);
        TextView tv = v.findViewById(android.R.id.text1);

        // Put the image on the TextView
        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].value, 0, 0, 0);

        // Add margin between image and text (support various screen densities)
        int dp5 = (int) (5 * owner.context.getResources().getDisplayMetrics().density + 0.5f);
        tv.setCompoundDrawablePadding(dp5);

        return v;
    }
}
