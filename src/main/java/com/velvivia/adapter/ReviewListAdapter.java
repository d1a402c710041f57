/*
 * Shows product reviews in a RecyclerView, each row with the reviewer's name, review text, rating,
 * written-on text and a round avatar. Rows have no click handling and only display the list the
 * adapter was given.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.R;
import com.velvivia.models.Reviews;
import com.velvivia.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    ArrayList<Reviews> listItems;
    String url = "http://www.shop.example/images/thumbs/0000137_model-751.jpeg";


    public ReviewListAdapter(Context context,ArrayList<Reviews> listItems)
    {
        this.context = context;
        // The list is held by reference; changes show only after the adapter is notified.
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        View adapaterLayout;
        adapaterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_item, parent, false);
        return new VHItem(adapaterLayout);
    }


    private Reviews getItem(int position)
    {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
        return listItems.get(position);
    }


    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            Reviews review = getItem(position);
            VHItem vh = (VHItem)holder;

            vh.txtName.setText(review.getCustomer_name());
            vh.txtComment.setText(review.getReview_text());
            // The rating is shown as its plain value via String.valueOf.
            vh.txtRating.setText(String.valueOf(review.getRating()));
            // The written-on text is shown exactly as received, with no date conversion.
            vh.txtTime.setText(review.getReview_written_on());

            // The avatar is loaded only for a non-null, non-empty URL. The avatar drawable shows
            // while loading, on failure and without a URL, where an earlier load is cancelled.
            if (review.getCustomer_avathar_url() != null && !review.getCustomer_avathar_url().isEmpty())
            {
                // fit() sizes the image to the view before CircleTransform crops it round.
                Picasso.with(context).load(review.getCustomer_avathar_url()).fit()
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .transform(new CircleTransform())
                        .into(vh.imgProfilePic);
            }
            else
            {
                // The cast picks Picasso's String overload of load, so the null is taken as a
                // missing path.
                Picasso.with(context).load((String) null).placeholder(R.drawable.avatar).into(vh.imgProfilePic);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter works before reviews arrive.
        return listItems == null ? 0 : listItems.size();
    }


    /**
     * A plain holder that finds the row's views once per inflated layout and has no click
     * handling.
     */
    class VHItem extends RecyclerView.ViewHolder
    {
        TextView txtName, txtRating, txtComment, txtTime;
        ImageView imgProfilePic;

        public VHItem (View itemView)
        {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtRating = itemView.findViewById(R.id.txtRating);
            txtComment = itemView.findViewById(R.id.txtComment);
            txtTime = itemView.findViewById(R.id.txtTime);
            imgProfilePic = itemView.findViewById(R.id.imgProfilePic);
        }
    }
}
