/*
 * Feeds a spinner with payment methods, each row in bold showing the method's name, its fee and
 * the SAR string. For one specific payment method system name it also adds a card image beside the
 * text, on the left for language 2 and on the right otherwise.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivia.R;
import com.velvivia.models.PaymentMethod;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

public class PaymentMethodSpinnerAdapter extends BaseAdapter
{
    Context context;
    ArrayList<PaymentMethod> itemList;
    LayoutInflater inflter;
    /**
     * Always the SAR string here; the settings currency is not consulted.
     */
    String currency;
    int language;

    public PaymentMethodSpinnerAdapter(Context context, ArrayList<PaymentMethod> itemList)
    {
        this.context = context;
        this.itemList = itemList;
        inflter = (LayoutInflater.from(context));

        currency = this.context.getResources().getString(R.string.SAR);
        language = Helper.getLanguageCode(this.context);
    }

    @Override
    public int getCount()
    {
        // The list must not be null, since its size is read directly.
        return itemList.size();
    }

    @Override
    public PaymentMethod getItem(int i) {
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
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // For a method named "Cash" with a fee of 10, the text reads "Cash - 10 " followed by the
        // SAR string.
        textView.setText(itemList.get(i).getName()+" - "+ itemList.get(i).getFee()+" "+currency);

        if(itemList.get(i).getPayment_method_name().equals("Payments.PayFort"))
        {
            if (language == 2)
            {
                // Card artwork differs by language: language 2 uses the card_ar drawable.
                Drawable img = this.context.getResources().getDrawable(R.drawable.card_ar);
                // setCompoundDrawables draws nothing useful without explicit bounds, so a fixed
                // 140 by 38 pixel box is given.
                img.setBounds(0, 0, 140, 38);   // set the image size
                textView.setCompoundDrawables(img, null, null, null);
            }
            else
            {
                Drawable img = this.context.getResources().getDrawable(R.drawable.card_en);
                img.setBounds(0, 0, 140, 38);   // set the image size
                textView.setCompoundDrawables(null, null, img, null);
            }
        }
        return view;
    }
}
