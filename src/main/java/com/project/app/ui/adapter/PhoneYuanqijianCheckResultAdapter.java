/*
 * Lists component checks in platform two-line rows, with the name in the first line and the result
 * in the second.
 */
package com.project.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.project.app.model.DetailInfo;

import java.util.List;

/**
 * One row per component check: the item's name over its result text, which stays empty until
 * the item has been checked.
 */
public class PhoneYuanqijianCheckResultAdapter extends ArrayAdapter<DetailInfo> {

    public PhoneYuanqijianCheckResultAdapter(Context context, List<DetailInfo> items) {
        // text1 is given as the field id, so super.getView finds that TextView inside the two-line
        // layout instead of needing the root to be a TextView.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        DetailInfo info = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(info.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(info.result);
        return view;
    }
}
