/*
 * Shows each Manufacturer in the list as a logo image in a RecyclerView and hands the tapped
 * manufacturer to a BrandActionListener. The constructor keeps the caller's list by reference, so
 * later changes to it appear only after the caller notifies the adapter. onCreateViewHolder
 * inflates a best_brands_item row, onBindViewHolder clears and then loads its logo with Picasso,
 * and the holder's click handler maps its current adapter position back to a list item.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.R;
import com.velvivia.interfaces.BrandActionListener;
import com.velvivia.models.Manufacturer;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    int itemWidth, deviceWidth;

    ArrayList<Manufacturer> listItems;

    BrandActionListener listener;

    int language=1;

    public BrandsAdapter(Context context, BrandActionListener listener, ArrayList<Manufacturer> listItems)
    {
        this.context = context;

        this.listener = listener;

        this.listItems = listItems;

        this.language= Helper.getLanguageCode(context);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_brands_item, parent, false);
        return new VHItem(view);
    }

    private Manufacturer getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns VHItem, so this check passes for every holder this
        // adapter binds.
        if(holder instanceof VHItem)
        {
            VHItem itemHolder = (VHItem)holder;

            Manufacturer item = getItem(position);



            // The logo is loaded only when both the image and its source are present. A null load
            // first cancels and clears the logo a recycled holder still shows.
            Picasso.with(context).load((String) null).into(itemHolder.imgBrandImage);
            if(item.getImage()!=null) {
                if (item.getImage().getSrc() != null) {
                    Picasso.with(context)
                            .load(item.getImage().getSrc())
                            .into(itemHolder.imgBrandImage);
                }}

        }
    }

    @Override
    public int getItemCount() {
    	// A null list reports zero rows instead of throwing, so the adapter can be attached before
    	// the data exists.
    	return listItems == null?0:listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
    	ImageView imgBrandImage;

        public VHItem(View itemView)
        {
            super(itemView);


            imgBrandImage = itemView.findViewById(R.id.imgBrandImage);

            // Only the logo view is registered for clicks, with the holder itself as the handler.
            imgBrandImage.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
        	
            // The item is looked up from getAdapterPosition at tap time, not stored at bind time,
            // so it follows the row's current place in the list.
            switch(view.getId())
            {
                case R.id.imgBrandImage:
                    listener.BrandSelected(getItem(getAdapterPosition()));
                    break;
               
            }
           
        }
    }



}
