/*
 * Feeds each Country's country code to an AdapterView such as a spinner, in spinner_item rows,
 * with the country's id as the item id.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivia.R;
import com.velvivia.models.Country;

import java.util.ArrayList;

public class CountrycodeSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<Country> itemList;
    LayoutInflater inflter;

    public CountrycodeSpinnerAdapter(Context applicationContext, ArrayList<Country> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Country getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the Country ids, so a selection can be mapped back to its country.
        return itemList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        view = inflter.inflate(R.layout.spinner_item, null);
        TextView txtItemName = view.findViewById(R.id.txtItemName);
        // A null code leaves the layout's default text, since each call inflates a fresh row
        // instead of reusing the passed view.
        if(itemList.get(position).getCountryCode()!=null)
        txtItemName.setText(itemList.get(position).getCountryCode());

        return view;
    }
}
