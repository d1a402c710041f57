/*
 * Lists manufacturer logos and forwards a tap on a logo to the brand listener. Each bind loads the
 * manufacturer's image source through Picasso into the row's image. The click handler looks up the
 * manufacturer at the holder's current adapter position.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BestBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Manufacturer> listItems;
    BrandActionListener listener;

    public BestBrandAdapter(Context context, BrandActionListener listener, ArrayList<Manufacturer> listItems) {
        this.context = context;
        this.listener = listener;
        // The caller's list reference is kept as is, so changes the caller makes appear only after
        // a notify call on this adapter; a null list shows no rows.
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_brands_item, parent, false);
        return new VHItem(view);
    }

    private Manufacturer getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vhitem = (VHItem) holder;
            Manufacturer manufacturer = getItem(position);

            // A load is started only when both the image object and its source are non-null.
            // Otherwise a null load cancels and clears the logo a recycled row still shows.
            if (manufacturer.getImage() != null && manufacturer.getImage().getSrc() != null) {
                Picasso.with(context).load(manufacturer.getImage().getSrc()).into(vhitem.imgBrandImage);
            } else {
                Picasso.with(context).load((String) null).into(vhitem.imgBrandImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgBrandImage;

        public VHItem(View itemView) {
            super(itemView);
            imgBrandImage = itemView.findViewById(R.id.imgBrandImage);
            // Only the image is clickable, and the holder is its own listener, so one handler
            // serves whatever row the holder is bound to after recycling.
            imgBrandImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imgBrandImage) {
                // The position is read at click time rather than captured at bind, so the
                // manufacturer sent matches the row's current place in the list.
                listener.BrandSelected(getItem(getAdapterPosition()));
            }
        }
    }
}
