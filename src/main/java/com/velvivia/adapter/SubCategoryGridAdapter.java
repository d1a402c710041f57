/*
 * Fills a grid with sub-category cells, each showing an image and the category name in the user's
 * language. A tap on either the name or the image passes that category to the
 * CategoryActionListener. Cells are recycled through a ViewHolder stored as the view tag, so each
 * bind resets the click listeners, the image and the text. The language code is read once in the
 * constructor and used to pick the matching CategoryInfo entry.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivia.R;
import com.velvivia.interfaces.CategoryActionListener;
import com.velvivia.models.Category;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubCategoryGridAdapter extends BaseAdapter {
    /**
     * Defaults to 1 and is replaced by Helper's code in the constructor; it is compared with each
     * CategoryInfo language_id.
     */
    int language = 1;
    private Context mContext;
    private final ArrayList<Category> listItems;
    CategoryActionListener listener;

    public SubCategoryGridAdapter(Context context, CategoryActionListener listener,
                                  ArrayList<Category> items) {
        mContext = context;
        this.listener = listener;
        listItems = items;
        language = Helper.getLanguageCode(mContext);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Category getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.subcategory_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.llRootview = convertView.findViewById(R.id.llRootview);
            viewHolder.txtCategoryName = convertView.findViewById(R.id.txtCategoryName);
            viewHolder.imgCategoryImage = convertView.findViewById(R.id.imgCategoryImage);
            // Fixed 260 by 260 pixel cell with a 15 pixel margin on each side, set only on first
            // inflation because a recycled view keeps it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(260, 260);
            params.setMargins(15, 15, 15, 15);
            viewHolder.llRootview.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind so recycled views report their current position
        viewHolder.txtCategoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.CategorySelected(getItem(position));
            }
        });
        viewHolder.imgCategoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.CategorySelected(getItem(position));
            }
        });

        // The click listeners above look the category up when clicked, while everything below
        // reads it now for display.
        Category category = getItem(position);
        // When there is no image source, a null load cancels and clears the previous item's image
        // in a recycled cell.
        if (category.getCategoryImage() != null && category.getCategoryImage().getSrc() != null) {
            Picasso.with(mContext)
                    .load(category.getCategoryImage().getSrc())
                    .fit().into(viewHolder.imgCategoryImage);
        } else {
            Picasso.with(mContext).load((String) null).into(viewHolder.imgCategoryImage);
        }

        // Stays empty when no CategoryInfo matches the language; the first match wins.
        String category_name = "";
        for (Category.CategoryInfo categoryInfo : category.getCategoryInfo()) {
            if (categoryInfo.getLanguage_id() == language) {
                category_name = categoryInfo.getCategory_name();
                break;
            }
        }
        viewHolder.txtCategoryName.setText(category_name);

        return convertView;
    }

    /**
     * Caches the three looked-up views so recycled cells skip findViewById.
     */
    static class ViewHolder {
        LinearLayout llRootview;
        TextView txtCategoryName;
        ImageView imgCategoryImage;
    }
}
