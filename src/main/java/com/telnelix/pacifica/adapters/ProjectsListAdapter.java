/*
 * Binds a list of names to one-line rows. Row views are reused through a ViewHolder kept in each
 * row's tag, and the side-slide entry animation plays each time a row is bound.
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
 * One-line rows of names, used for project categories, cities and projects.
 */
public class ProjectsListAdapter extends BaseAdapter {

    Activity context;
    /**
     * Instance field, since ProjectCategories, ProjectCities and ProjectStatus each hold their own
     * adapter at the same time. clearData empties the caller's list.
     */
    ArrayList name;

    public ProjectsListAdapter(Activity c, ArrayList name) {
        this.context = c;
        this.name = name;
    }

    @Override
    public int getCount() {
        return name.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name; callers look names up in their own lists by
        // that position.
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
        // A recycled row already carries its ViewHolder as tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_project, null);
            holder = new ViewHolder();
            holder.textView = (MyTextView) convertView.findViewById(R.id.list_item_project_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < name.size()) {
            // Runs on every bind, recycled rows included, so scrolling replays it: position 0
            // slides in from the left, position 1 from the right.
            Animation.listAnimation(convertView.getContext(), convertView, position);
            holder.textView.setText(name.get(position).toString());
        }
        return convertView;
    }

    /**
     * Empties the list the caller passed in; the rows change only after notifyDataSetChanged is
     * called.
     */
    public void clearData()
    {
        name.clear();
    }
    private class ViewHolder {
        MyTextView textView;
    }
}
