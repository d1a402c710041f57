/*
 * Feeds a spinner with shipping options, each row showing the option's name, its rate and the SAR
 * string in bold green text.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivia.R;
import com.velvivia.db.AppSettings;
import com.velvivia.models.ShippingOptions;

import java.util.ArrayList;

public class ShippingSpinnerAdapter extends BaseAdapter
{
    Context context;
    ArrayList<ShippingOptions> itemList;
    LayoutInflater inflter;
    /**
     * The currency is always the SAR string; the settings currency is not used here.
     */
    String currency, language;

    public ShippingSpinnerAdapter(Context context, ArrayList<ShippingOptions> itemList)
    {
        this.context = context;
        this.itemList = itemList;
        inflter = (LayoutInflater.from(context));

        language = AppSettings.getInstance(this.context).getLanguage();
        currency = this.context.getResources().getString(R.string.SAR);
    }

    @Override
    public int getCount()
    {
        // The list must not be null, since its size is read directly.
        return itemList.size();
    }

    @Override
    public ShippingOptions getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A fresh row is inflated on every call; the recycled view passed in is not reused.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView textView = view.findViewById(R.id.txtItemName);
        // For an option named "Express" with a rate of 15, the text reads "Express - 15 " followed
        // by the SAR string.
        textView.setText(itemList.get(i).getName()+" - "+ itemList.get(i).getRate()+" "+currency);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(this.context.getResources().getColor(R.color.Green));
        return view;
    }
}
