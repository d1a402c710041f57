/*
 * Shows categories as square tiles with a localized name and image, sized so that several fit
 * across the device width. The constructor computes the column count and tile width once. Each
 * bind sets the tile size, then draws either a real category (positive id) or a More tile (id 0)
 * with a padded built-in icon. Taps on the image or the name send the tile's Category to the
 * listener, the More tile included.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.interfaces.CategoryActionListener;
import com.velvivia.models.Category;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BestCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Category> listItems;
    CategoryActionListener listener;
    int language = 1;
    int itemWidth = 0, deviceWidth = 0;

    public BestCategoryAdapter(Context context, CategoryActionListener listener, ArrayList<Category> listItems) {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        language = Helper.getLanguageCode(context);

        // The column count is the usable width (device width minus 50) divided by 230, never below
        // 3, and the tile width splits that usable width evenly. For 1000: 950 / 230 = 4 columns,
        // 950 / 4 = 237. For 600: 550 / 230 = 2, raised to 3, tile 183. If the device width is not
        // positive, itemWidth stays 0.
        deviceWidth = AppController.getInstance().getDeviceWidth();
        if (deviceWidth > 0) {
            int columnCount = (deviceWidth - 50) / 230;
            if (columnCount < 3) {
                columnCount = 3;
            }
            itemWidth = (deviceWidth - 50) / columnCount;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_category_item, parent, false);
        return new VHItem(view);
    }

    private Category getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            Category category = getItem(position);
            VHItem vhitem = (VHItem) holder;

            // Width and height are both itemWidth, so each tile is square.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            vhitem.llRootview.setLayoutParams(layoutParams);

            if (category.getId() > 0) {
                // A holder that showed the More tile keeps its padding unless it is cleared here.
                vhitem.imgCategoryImage.setPadding(0, 0, 0, 0);
                if (category.getCategoryImage() != null && category.getCategoryImage().getSrc() != null) {
                    // The image is resized to itemWidth in both dimensions to match the square
                    // tile.
                    Picasso.with(context).load(category.getCategoryImage().getSrc()).resize(itemWidth, itemWidth).into(vhitem.imgCategoryImage);
                } else {
                    Picasso.with(context).load((String) null).into(vhitem.imgCategoryImage);
                }

                String NAME = "";
                for (Category.CategoryInfo info : category.getCategoryInfo()) {
                    if (info.getLanguage_id() == language) {
                        NAME = info.getCategory_name();
                        break;
                    }
                }
                vhitem.txtCategoryName.setText(NAME);
            } else if (category.getId() == 0) {
                vhitem.imgCategoryImage.setPadding(15,15, 15,15);
                Picasso.with(context).load(R.drawable.more).into(vhitem.imgCategoryImage);
                vhitem.txtCategoryName.setText(context.getString(R.string.More));
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }


    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llRootview;
        TextView txtCategoryName;
        ImageView imgCategoryImage;

        public VHItem(View itemView) {
            super(itemView);
            llRootview = itemView.findViewById(R.id.llRootview);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            imgCategoryImage = itemView.findViewById(R.id.imgCategoryImage);
            txtCategoryName.setOnClickListener(this);
            imgCategoryImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imgCategoryImage) {
                // Both branches send the same item. A tap on the More tile delivers the Category
                // with id 0, so the receiver tells it apart by its id.
                listener.CategorySelected(getItem(getAdapterPosition()));
            } else if (id == R.id.txtCategoryName) {
                listener.CategorySelected(getItem(getAdapterPosition()));
            }
        }
    }
}
