/*
 * Feeds Country names to an AdapterView such as a spinner, one spinner_item row per country, with
 * the country's id as the item id.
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

public class CountrySpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<Country> itemList;
    LayoutInflater inflter;

    public CountrySpinnerAdapter(Context applicationContext, ArrayList<Country> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return itemList.size();
    }

    @Override
    public Country getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the Country, so a selected id maps straight back to a country.
        return itemList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call without a parent and the passed view is not reused,
        // so each row starts from the layout's defaults.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView txtItemName = view.findViewById(R.id.txtItemName);
        txtItemName.setText(itemList.get(position).getName());

        return view;
    }
}
