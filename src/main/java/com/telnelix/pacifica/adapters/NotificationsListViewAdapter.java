/*
 * Turns two parallel lists, messages and their creation timestamps, into recycled list rows.
 * getView reuses rows through a holder kept in the view's tag and animates each bind. clearData
 * empties both lists the caller passed in.
 */
package com.telnelix.pacifica.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnelix.pacifica.R;
import com.telnelix.pacifica.util.Animation;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

/**
 * Two-line rows of notification message and date.
 */
public class NotificationsListViewAdapter extends BaseAdapter {

    Activity context;
    /**
     * Held by reference, not copied. Entries may be any object, since each is shown through
     * toString.
     */
    ArrayList message, createdDate;

    public NotificationsListViewAdapter(Activity c, ArrayList message, ArrayList createdDate) {
        this.context = c;
        this.message = message;
        this.createdDate = createdDate;
    }

    @Override
    public int getCount() {
        return message.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the message at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = context.getLayoutInflater();
        ViewHolder holder;
        // A new row inflates the layout once and caches both text views in its tag. A recycled row
        // reads them back, which avoids a findViewById on every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_notification, null);
            holder = new ViewHolder();
            holder.messageTextView = (MyTextView) convertView.findViewById(R.id.notification_message);
            holder.dateTextView = (MyTextView) convertView.findViewById(R.id.notification_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // createdDate must be at least as long as message, which sets the row count.
        if (position < message.size()) {
            // Runs on each bind, so rows animate again when scrolled back into view.
            Animation.listAnimation(convertView.getContext(), convertView, position);
            holder.messageTextView.setText(message.get(position).toString());
            // Only the date part is shown: "2019-05-14T10:20:00" shows as "2019-05-14".
            holder.dateTextView.setText(createdDate.get(position).toString().split("T")[0]);
        }
        return convertView;
    }

    /**
     * Clears the caller's own lists, so any other holder of them sees them empty as well.
     */
    public void clearData()
    {
        message.clear();
        createdDate.clear();
    }
    private class ViewHolder {
        MyTextView messageTextView, dateTextView;
    }
}
