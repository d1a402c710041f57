/*
 * Feeds Currency codes to an AdapterView such as a spinner, one freshly inflated spinner_item row
 * per call, with each currency's id as the item id.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivia.R;
import com.velvivia.models.Currency;

import java.util.ArrayList;

public class CurrencySpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<Currency> itemList;
    LayoutInflater inflter;

    public CurrencySpinnerAdapter(Context applicationContext, ArrayList<Currency> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        // The inflater is built only from a non-null context, and getView inflates every row
        // through it.
        if(this.context!=null)
            inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Currency getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The currency id doubles as the item id, so a selection maps straight back to a Currency.
        return itemList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        view = inflter.inflate(R.layout.spinner_item, null);
        TextView txtItemName = view.findViewById(R.id.txtItemName);
        txtItemName.setText(itemList.get(position).getCurrency_code());

        return view;
    }
}
