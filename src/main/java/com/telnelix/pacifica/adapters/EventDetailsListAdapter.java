/*
 * Lists event details as rows of two text views, a name and a description, taken by index from two
 * parallel lists. Unlike the static-list adapters, these lists belong to the instance. They are
 * still the caller's own objects, so clearData empties them for the caller as well.
 */
package com.telnelix.pacifica.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnelix.pacifica.R;
import com.telnelix.pacifica.util.Animation;

import java.util.ArrayList;

public class EventDetailsListAdapter extends BaseAdapter {

    Activity context;
    /**
     * Description must be at least as long as eventName, which alone sets the row count.
     */
    ArrayList eventName, description;

    public EventDetailsListAdapter(Activity c, ArrayList eventName, ArrayList description) {
        this.context = c;
        this.eventName = eventName;
        this.description = description;
    }

    @Override
    public int getCount() {
        return eventName.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The Activity's own inflater is used, so rows inflate with that Activity's theme.
        LayoutInflater layoutInflater = context.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.event_details_list_items, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.event_details_list_item1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.event_details_list_item2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < eventName.size()) {
            // Animation.listAnimation receives the row view and its position on every bind,
            // recycled rows included.
            Animation.listAnimation(convertView.getContext(), convertView, position);
            holder.textView1.setText(eventName.get(position).toString());
            holder.textView2.setText(description.get(position).toString());
        }
        return convertView;
    }

    public void clearData()
    {
        eventName.clear();
        description.clear();
    }
    private class ViewHolder {
        TextView textView1, textView2;
    }
}
