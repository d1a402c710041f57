/*
 * Adapts a list of State models for a Spinner, showing each state's name in a spinner_item row.
 * The state's own id is used as the item id, so a selected id maps back to the model.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivia.R;
import com.velvivia.models.State;

import java.util.ArrayList;

public class StateSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<State> itemList;
    LayoutInflater inflter;

    public StateSpinnerAdapter(Context applicationContext, ArrayList<State> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public State getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return itemList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and filled from the item at the same index, so the
        // index must be within the list.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView names = view.findViewById(R.id.txtItemName);
        names.setText(itemList.get(i).getName());
        return view;
    }
}
