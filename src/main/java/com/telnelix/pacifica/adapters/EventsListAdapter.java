/*
 * Lists events as rows that pair a project name in bold text with a place name, both taken by
 * index from two parallel lists held by the instance. Rows are recycled through a tagged holder,
 * and each bind hands the row and its position to Animation.listAnimation.
 */
package com.telnelix.pacifica.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnelix.pacifica.R;
import com.telnelix.pacifica.util.Animation;
import com.telnelix.pacifica.view.MyBoldTextView;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

public class EventsListAdapter extends BaseAdapter {

    Activity context;
    /**
     * These are the caller's list objects, so clearData empties them for the caller too. PlaceName
     * must be at least as long as projectName.
     */
    ArrayList projectName, placeName;

    public EventsListAdapter(Activity c, ArrayList projectName, ArrayList placeName) {
        this.context = c;
        this.projectName = projectName;
        this.placeName = placeName;
    }

    @Override
    public int getCount() {
        return projectName.size();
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

        LayoutInflater layoutInflater = context.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.events_list_items, null);
            holder = new ViewHolder();
            // These casts require events_list_items to declare these ids as MyBoldTextView and
            // MyTextView; otherwise a ClassCastException is thrown.
            holder.textView1 = (MyBoldTextView) convertView.findViewById(R.id.events_list_item1);
            holder.textView2 = (MyTextView) convertView.findViewById(R.id.events_list_item2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position beyond the end of projectName leaves the row unbound.
        if (position < projectName.size()) {
            Animation.listAnimation(convertView.getContext(), convertView, position);
            holder.textView1.setText(projectName.get(position).toString());
            holder.textView2.setText(placeName.get(position).toString());
        }
        return convertView;
    }

    public void clearData()
    {
        projectName.clear();
        placeName.clear();
    }
    private class ViewHolder {
        MyBoldTextView textView1;
        MyTextView textView2;
    }
}
