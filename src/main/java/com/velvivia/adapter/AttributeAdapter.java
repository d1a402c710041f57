/*
 * Lists a product's attributes, each with its name in the current language and a flex row of its
 * values drawn by AttributeValuesAdapter. The adapter keeps cartAttributes, a list pairing an
 * attribute id with the chosen value id as a string, which the constructor seeds with each
 * attribute's first value. This class is the nested values adapter's AttributeActionListener, so
 * taps come back here; each choice is forwarded to the outer listener and then stored. The stored
 * choices decide which value is highlighted on each bind and are read through getCartAttributes.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velvivia.R;
import com.velvivia.interfaces.AttributeActionListener;
import com.velvivia.models.Attribute;
import com.velvivia.models.AttributeValues;
import com.velvivia.models.CartAttributes;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

public class AttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AttributeActionListener {

    AttributeActionListener listener;
    ArrayList<Attribute> attributes;
    Context context;
    /**
     * Language id used to pick attribute names. The constructor replaces the starting 1 with
     * Helper.getLanguageCode.
     */
    int language =1;
    int selectedPos = 0;
    /**
     * Holds one entry per attribute that has values; attributes without values never get an entry.
     */
    ArrayList<CartAttributes> cartAttributes;

    public AttributeAdapter(Context context, AttributeActionListener listener, ArrayList<Attribute> attributes) {
        this.context = context;
        this.listener = listener;
        this.attributes = attributes;
        language = Helper.getLanguageCode(context);
        // Seeding here means every bind finds a list, and a product added without any tap still
        // carries each attribute's first value.
        createDefaultCartAttributes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attribute_item, parent, false);
        return new VHItem(view);
    }
    private Attribute getItem(int position) {
        return attributes.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VHItem) {
            Attribute infoItem = getItem(position);
            VHItem vhItem = (VHItem) viewHolder;
            String attributeName = "";
            // The first entry in the current language decides the name
            for(Attribute.AttributeInfo attributeInfo: infoItem.getAttributeInfo()){
                // When no entry matches the language, the name stays empty.
                if(attributeInfo!=null && attributeInfo.getLanguage_id() == this.language){
                    if(attributeInfo.getLocalized_name()!=null){
                        attributeName = attributeInfo.getLocalized_name();
                    }
                    break;
                }
            }
            vhItem.txtAttributeName.setText(attributeName);
            // A new values adapter is made on every bind. This adapter is its listener, so taps
            // return through AttributeSelected.
            AttributeValuesAdapter adapter = new AttributeValuesAdapter(context, AttributeAdapter.this,
                    getItem(position));
            // The highlighted value follows the stored choice, which a rebind must not reset.
            for (CartAttributes cartAttribute : cartAttributes) {
                if (cartAttribute.getId() == infoItem.getId()) {
                    for (int i = 0; i < infoItem.getAttribute_values().size(); i++) {
                        // Ids are compared as strings because the stored values are strings; for
                        // example, a stored "11" highlights the value whose id is 11.
                        if (String.valueOf(infoItem.getAttribute_values().get(i).getId()).equals(cartAttribute.getValue())) {
                            adapter.selectedPos = i;
                        }
                    }
                }
            }
            vhItem.rvAttributeValues.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return (attributes == null) ? 0 : attributes.size();
    }

    /************View Holder***********/
    class VHItem extends RecyclerView.ViewHolder {

        TextView txtAttributeName;
        RecyclerView rvAttributeValues;
        public VHItem(View itemView) {
            super(itemView);
            txtAttributeName = itemView.findViewById(R.id.txtAttributeName);
            rvAttributeValues = itemView.findViewById(R.id.rvAttributeValues);
            // The layout manager is set once per holder and lays the value views out in a row from
            // the start edge.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rvAttributeValues.setLayoutManager(layoutManager);
        }
    }

    public ArrayList<CartAttributes> getCartAttributes(){
        return this.cartAttributes;
    }
    @Override
    public void AttributeSelected(Attribute attribute, AttributeValues attributeValue) {
        Log.d("Attribute", "1. Name: "+attribute.getText_prompt()+", Value: "+attributeValue.getId());
        // The outer listener runs before the stored choice changes, so reading getCartAttributes
        // inside that callback still gives the previous value.
        listener.AttributeSelected(attribute, attributeValue);
        // If the list is null, it is seeded again with first values before the update.
        if(this.cartAttributes==null){
            createDefaultCartAttributes();
        }
        updateCartAttributes(attribute, attributeValue);
    }

    @Override
    public void AttributeValueSelected(AttributeValues attributeValue) {

    }
    private void createDefaultCartAttributes(){
        this.cartAttributes = new ArrayList<CartAttributes>();
        for(Attribute attribute:this.attributes){
            if(attribute.getAttribute_values().size() >0){
                cartAttributes.add(new CartAttributes(attribute.getId(), String.valueOf(attribute.getAttribute_values().get(0).getId())));
            }
        }
    }
    /**
     * Replaces this attribute's entry by removing it and appending a new one, which moves it to
     * the end. With [(3,"10"),(4,"20")], choosing value 11 for attribute 3 gives
     * [(4,"20"),(3,"11")]. An attribute that has no entry is not added.
     */
    private void updateCartAttributes(Attribute attribute, AttributeValues attributeValue){
        for(int i=0; i<cartAttributes.size(); i++){
            CartAttributes cartAttribute = cartAttributes.get(i);
            if(cartAttribute.getId() == attribute.getId()){
                cartAttributes.remove(i);
                cartAttributes.add(new CartAttributes(cartAttribute.getId(), String.valueOf(attributeValue.getId())));
            }
        }
    }
}
