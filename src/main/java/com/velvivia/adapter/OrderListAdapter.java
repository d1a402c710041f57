/*
 * Lists orders in a RecyclerView, one row per Order with its id, total, display-formatted creation
 * date, number of line items, status and a currency label. For the label, the order's own currency
 * code wins; without one, the settings currency resolved once in the constructor is used, and the
 * SAR string is the last fallback. The view-details button passes the row's Order to the
 * OrderActionListener.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.db.AppSettings;
import com.velvivia.interfaces.OrderActionListener;
import com.velvivia.models.Currency;
import com.velvivia.models.Order;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    ArrayList<Order> listItems;
    OrderActionListener listener;
    /**
     * Resolved once in the constructor and may be null; it matters only for orders that carry no
     * currency code.
     */
    Currency currency;


    public OrderListAdapter(Context context, OrderActionListener listener, ArrayList<Order> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;

        int currencyId = AppSettings.getInstance(context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        View adapaterLayout;
        adapaterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new VHItem(adapaterLayout);
    }


    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
     */
    private Order getItem(int position)
    {
        return listItems.get(position);
    }


    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            Order order = getItem(position);
            VHItem vh = (VHItem)holder;

            vh.txtOrderID.setText(String.valueOf(order.getId()));
            // The total is shown as the plain value of getOrder_total, with no rounding or
            // grouping.
            vh.txtOrderAmount.setText(String.valueOf(order.getOrder_total()));
            // The stored UTC creation time is turned into display text by
            // Helper.convertToDisplayFormat.
            vh.txtOrderDate.setText(Helper.convertToDisplayFormat(order.getCreated_on_utc()));
            // Shows how many item lines the order has, not the sum of their quantities;
            // order_items must not be null.
            vh.txtQuantity.setText(String.valueOf(order.getOrder_items().size()));
            vh.txtOrderStatus.setText(order.getOrder_status());

            // currency
            if (order.getCustomer_currency_code() != null)
            {
                // The order's total is labeled with the currency it was placed in.
                vh.txtCurrency.setText(order.getCustomer_currency_code());
            }
            else if(this.currency != null && this.currency.getId() != 12)
            {
                // Only an order without a code shows the settings currency. A null currency or
                // id 12 shows the SAR string.
                vh.txtCurrency.setText(String.valueOf(this.currency.getCurrency_code()));
            }
            else
            {
                vh.txtCurrency.setText(this.context.getString(R.string.SAR));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return listItems == null ? 0 : listItems.size();
    }


    /**
     * Finds the row's views once; only the view-details button is registered for clicks.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout rlRootview;
        TextView txtOrderID, txtOrderAmount, txtCurrency, txtOrderDate, txtQuantity, txtOrderStatus;
        Button btnViewDetails;

        public VHItem (View itemView)
        {
            super(itemView);

            rlRootview = itemView.findViewById(R.id.rlRootview);
            txtOrderID = itemView.findViewById(R.id.txtOrderID);
            txtOrderAmount = itemView.findViewById(R.id.txtOrderAmount);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);
            txtOrderDate = itemView.findViewById(R.id.txtOrderDate);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtOrderStatus = itemView.findViewById(R.id.txtOrderStatus);

            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
            btnViewDetails.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // A row being removed or rebound has no position and no item.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
            {
                return;
            }
            switch (view.getId())
            {
                case R.id.btnViewDetails:
                    // The order is fetched by the holder's current adapter position at click time,
                    // not by the position it was bound at.
                    listener.OrderSelected(getItem(getAdapterPosition()));
                    break;

                default:
                    break;
            }

        }
    }
}
