/*
 * Feeds an expandable list in which each group is a header string. Each group's single child row
 * is a grid of that header's subcategories, taken from a map keyed by the same header. The grid's
 * column count and fixed height are worked out from the screen width held by AppController. Taps
 * inside the grid go through SubCategoryGridAdapter to the CategoryActionListener given here.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.interfaces.CategoryActionListener;
import com.velvivia.models.Category;
import com.velvivia.utils.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllCategoryListAsapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mContex;
    private ArrayList<String> mListDataHeader;
    private HashMap<String, ArrayList<Category>> mListDataChild;
    CategoryActionListener listener;

    /**
     * The header list and map are used as given. Every header needs a list in the map, because the
     * child view reads that list's size without a null check.
     */
    public AllCategoryListAsapter(Context context, CategoryActionListener listener, ArrayList<String> listDataHeader, HashMap<String, ArrayList<Category>> listDataChild) {
        this.mContex = context;
        this.listener = listener;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listDataChild;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    /**
     * Each group has exactly one child: the grid holding all of its subcategories.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the number of categories under the group's header, not a Category object.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable when the data changes.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent and reused through convertView. Everything below is set
            // again on each call, so a reused view never keeps another group's state.
            convertView = mInflater.inflate(R.layout.customgridview, null);
        }
        CustomGridView gridView = convertView.findViewById(R.id.GridView_toolbar);
        TextView txtNoResult = convertView.findViewById(R.id.txtNoResult);
        ArrayList<Category> child = mListDataChild.get(this.mListDataHeader.get(groupPosition));
        if (child.size() > 0) {
            txtNoResult.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // Column count is derived from width; for example, a 1080 px screen gives (1080 - 50)
            // / 280 = 3 columns. Widths under 330 px still get one column.
            int column_count = 3;
            int deviceWidth = AppController.getInstance().getDeviceWidth();
            // A width of 0 keeps the default of 3 columns.
            if(deviceWidth>0){
                deviceWidth = deviceWidth - 50;
                column_count = Math.max(1, deviceWidth/280);
            }
            //Column Width = 250, Estd spacing per column = 30
            gridView.setNumColumns(column_count);
            gridView.setHorizontalSpacing(10);
            // A new grid adapter is set on every call, so a reused view shows only this group's
            // items.
            gridView.setAdapter(new SubCategoryGridAdapter(mContex, listener, child));
            // The height is the number of whole rows plus one, at 300 px each: 7 subcategories in
            // 3 columns give (7 / 3 + 1) * 300 = 900.
            gridView.SetHeight((child.size()/column_count + 1) * 300);
        } else {
            // An empty list shows the no-result text in place of the grid.
            txtNoResult.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String item = (String) getGroup(groupPosition);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.allcategory_list_title, null);
        }
        TextView txtTitle = convertView.findViewById(R.id.txtItemName);
        txtTitle.setText(item);
        return convertView;
    }
}
