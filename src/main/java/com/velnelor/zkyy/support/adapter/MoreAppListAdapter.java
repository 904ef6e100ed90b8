/*
 * Shows apps in the platform's two-line rows, with the name in text1 and the description in text2.
 * The list is copied at construction and replaced as a whole by setData, which clears and then
 * adds all items.
 */
package com.velnelor.zkyy.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnelor.zkyy.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per app, with its name and description.
 */
public class MoreAppListAdapter extends ArrayAdapter<AppModel> {

    public MoreAppListAdapter(Context context, List<AppModel> list) {
        // text1 is passed as the field id because the two-line layout's root is not a TextView;
        // the base class fills it with toString, which getView then overwrites.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>(list));
    }

    public void setData(List<AppModel> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getDescription());
        return view;
    }
}
