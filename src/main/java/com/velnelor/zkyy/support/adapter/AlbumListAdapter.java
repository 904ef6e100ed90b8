/*
 * Shows albums in plain text rows, one title each. The constructor copies the given list, so later
 * changes to the caller's list do not reach the adapter. setData replaces the contents, and
 * ArrayAdapter notifies the view after clear and again after addAll.
 */
package com.velnelor.zkyy.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnelor.zkyy.model.AlbumModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tile per album, with its title.
 */
public class AlbumListAdapter extends ArrayAdapter<AlbumModel> {

    public AlbumListAdapter(Context context, List<AlbumModel> list) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(list));
    }

    public void setData(List<AlbumModel> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a single TextView; the title replaces the
        // toString text the base class wrote.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
