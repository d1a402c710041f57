/*
 * Shows the values of one Attribute as a list of text chips in the current language and keeps one
 * selected position. The constructor takes the value list from the attribute and reads the
 * language code. Each bind draws a chip gray-outlined, or black with white text at the selected
 * position. A tap records the new position, reports the attribute and the tapped value to the
 * listener, then rebinds every row so that only one chip stays highlighted.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.R;
import com.velvivia.interfaces.AttributeActionListener;
import com.velvivia.models.Attribute;
import com.velvivia.models.AttributeValues;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

public class AttributeValuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<AttributeValues> listItems;
    public Attribute attribute;
    AttributeActionListener listener;
    int language = 1;
    /**
     * Starts at 0, so the first value is drawn as selected before any tap unless the owner sets the
     * stored choice, and the listener is not told about it.
     */
    int selectedPos = 0;

    public AttributeValuesAdapter(Context context, AttributeActionListener listener, Attribute attribute) {
        this.context = context;
        this.listener = listener;
        this.attribute = attribute;
        // The value list is read from the attribute once, here, and getItemCount treats a null
        // list as empty.
        this.listItems = attribute.getAttribute_values();
        language = Helper.getLanguageCode(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attribute_value_item, parent, false);
        return new VHItem(view);
    }

    private AttributeValues getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vhitem = (VHItem) holder;
            // onClick passes the attribute field, not this value, as the first argument.
            AttributeValues attributeValue = getItem(position);

            // The label is the localized name of the first info entry whose language id matches;
            // with no match the chip shows an empty string.
            String NAME = "";
            for (AttributeValues.AttributeValuesInfo info : attributeValue.getAttributeValuesInfo()) {
                if (info.getLanguage_id() == language) {
                    NAME = info.getLocalized_name();
                    break;
                }
            }
            vhitem.txtAttributeValue.setText(NAME);
            // The default style is set on every bind, before the selected check, because holders
            // are recycled and one that last showed the selected chip would otherwise stay black.
            vhitem.txtAttributeValue.setBackgroundResource(R.drawable.squre_gray_stroke);
            vhitem.txtAttributeValue.setTextColor(context.getResources().getColor(R.color.Black));
            if(selectedPos == position){
                vhitem.txtAttributeValue.setBackgroundResource(R.color.Black);
                vhitem.txtAttributeValue.setTextColor(context.getResources().getColor(R.color.White));
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }


    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtAttributeValue;

        public VHItem(View itemView) {
            super(itemView);
            txtAttributeValue = itemView.findViewById(R.id.txtAttributeValue);
            txtAttributeValue.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.txtAttributeValue){
                // selectedPos is updated before notifyDataSetChanged so the rebind highlights the
                // tapped chip and returns the former one to the default style; tapping the chip
                // that is already selected calls the listener again.
                selectedPos = getAdapterPosition();
                listener.AttributeSelected(attribute, getItem(selectedPos));
                notifyDataSetChanged();
            }
        }
    }
}
