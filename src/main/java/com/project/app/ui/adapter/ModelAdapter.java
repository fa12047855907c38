/*
 * Lists phone models in platform single-line rows, each showing the model's name.
 */
package com.project.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.project.app.model.Model;

import java.util.List;

/**
 * One row per phone model, showing its name.
 */
public class ModelAdapter extends ArrayAdapter<Model> {

    public ModelAdapter(Context context, List<Model> models) {
        super(context, android.R.layout.simple_list_item_1, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this layout's root is a TextView; super recycles convertView and
        // writes toString(), which the next line replaces.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getModelName());
        return view;
    }
}
