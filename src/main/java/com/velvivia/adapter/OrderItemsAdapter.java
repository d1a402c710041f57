/*
 * Shows the lines of one order in a RecyclerView, one row per OrderItem. Each row has the
 * product's first image, its name in the current language, its price and quantity, up to two
 * chosen attributes with their values, and a currency label. The constructor reads the language
 * and resolves the currency once, and every later bind uses those values. Each row's review button
 * hands that row's OrderItem to the OrderActionListener given to the constructor.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.db.AppSettings;
import com.velvivia.interfaces.OrderActionListener;
import com.velvivia.models.Attribute;
import com.velvivia.models.AttributeValues;
import com.velvivia.models.CartAttributes;
import com.velvivia.models.Currency;
import com.velvivia.models.OrderItem;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Language id compared with the language_id of product, attribute and value infos; it is 1
     * until the constructor replaces it.
     */
    int language = 1;
    Context context;
    ArrayList<OrderItem> listItems;
    OrderActionListener listener;
    /**
     * Resolved once from the settings currency id and may be null, in which case rows fall back to
     * the SAR string.
     */
    Currency currency;


    /**
     * The list is held by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public OrderItemsAdapter (Context context, OrderActionListener listener, ArrayList<OrderItem> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        language = Helper.getLanguageCode(context);

        // The id comes from saved settings, and AppController maps it to a Currency object.
        int currencyId = AppSettings.getInstance(context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        View adapaterLayout;
        adapaterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_product_items, parent, false);
        return new VHItem(adapaterLayout);
    }


    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
     */
    private OrderItem getItem(int position)
    {
        return listItems.get(position);
    }


    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            OrderItem detail = getItem(position);
            VHItem vh = (VHItem)holder;

            // The item must carry a product, since its images, info and attributes are all read
            // below.
            Product product = detail.getProduct();

            // image
            if (product.getImages() != null && product.getImages().size()>0)
            {
                // Only the first image is used; fit() scales it to the view, with white shown
                // while it loads.
                Picasso.with(context).load(product.getImages().get(0).getSrc()).fit()
                        .placeholder(R.color.White).into(vh.imgProductImage);
            }
            else
            {
                // Loading the white color also replaces any image left over in a reused holder.
                Picasso.with(context).load(R.color.White).into(vh.imgProductImage);
            }

            // name
            String name = "";

            // Takes the first info whose language matches; with no match the name stays empty.
            for (Product.ProductInfo info : product.getProductInfo())
            {
                if (info.getLanguage_id() == language)
                {
                    name = info.getProduct_name();
                    break;
                }
            }

            // attributes (only the first two are shown), cleared first because holders are reused
            vh.txtAttribute1Name.setText("");
            vh.txtAttribute1Value.setText("");
            vh.txtAttribute2Name.setText("");
            vh.txtAttribute2Value.setText("");
            // Number of cart attributes handled so far: 0 fills the first name/value pair, 1 the
            // second.
            int loopCount = 0;

            // Cart attributes are taken in list order, so the order of product_attributes decides
            // which two are shown.
            for (CartAttributes cartAtt : detail.getProduct_attributes())
            {
                if (loopCount >= 2)
                {
                    break;
                }

                // A cart entry holds only an attribute id and a value id, and the display names
                // come from the product's own attribute definitions; if none matches, the slot
                // stays empty.
                for (Attribute attribute : product.getAttributes())
                {
                    if (attribute.getId() == cartAtt.getId())
                    {
                        for (Attribute.AttributeInfo attrInfo : attribute.getAttributeInfo())
                        {
                            // Only the first info in the current language is used, then the loop
                            // stops.
                            if (attrInfo.getLanguage_id() != language)
                            {
                                continue;
                            }
                            if (loopCount == 0)
                            {
                                vh.txtAttribute1Name.setText(attrInfo.getLocalized_name());
                            }
                            else
                            {
                                vh.txtAttribute2Name.setText(attrInfo.getLocalized_name());
                            }
                            break;
                        }

                        for (AttributeValues values : attribute.getAttribute_values())
                        {
                            // The cart value is a string holding the value id, so a value of "7"
                            // matches the AttributeValues with id 7; a non-numeric string makes
                            // parseInt throw NumberFormatException.
                            if(values.getId() == Integer.parseInt(cartAtt.getValue()))
                            {
                                for (AttributeValues.AttributeValuesInfo valuesInfo : values.getAttributeValuesInfo())
                                {
                                    if (valuesInfo.getLanguage_id() == language)
                                    {
                                        if (loopCount == 0)
                                        {
                                            vh.txtAttribute1Value.setText(valuesInfo.getLocalized_name());
                                        }
                                        else
                                        {
                                            vh.txtAttribute2Value.setText(valuesInfo.getLocalized_name());
                                        }
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                // Advances once per cart attribute even when nothing matched, so at most two slots
                // are ever filled.
                loopCount++;
            }

            vh.txtProductName.setText(name);
            // The float price is shown as is, so 25 shows as "25.0".
            vh.txtProductPrice.setText(String.valueOf(product.getPrice()));
            vh.txtQuantity.setText(String.valueOf(detail.getQuantity()));

            // currency
            if(currency != null && currency.getId() != 12)
            {
                // Any resolved currency other than id 12 is labeled with its own code.
                vh.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
            }
            else
            {
                // A null currency or id 12 shows the SAR string resource.
                vh.txtCurrency.setText(this.context.getString(R.string.SAR));
            }

        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter works before data arrives.
        return listItems == null ? 0 : listItems.size();
    }


    /**
     * Finds the row's views once per inflated layout; only the review button is registered for
     * clicks.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout rlRootview;
        ImageView imgProductImage;
        TextView txtProductName, txtProductPrice, txtCurrency, txtQuantity, txtAttribute1Name, txtAttribute1Value, txtAttribute2Name, txtAttribute2Value;
        Button btnAddReview;

        public VHItem (View itemView)
        {
            super(itemView);

            rlRootview = itemView.findViewById(R.id.rlRootview);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            txtProductName = itemView.findViewById(R.id.txtProductName);

            txtAttribute1Name = itemView.findViewById(R.id.txtAttribute1Name);
            txtAttribute2Name = itemView.findViewById(R.id.txtAttribute2Name);
            txtAttribute1Value = itemView.findViewById(R.id.txtAttribute1Value);
            txtAttribute2Value = itemView.findViewById(R.id.txtAttribute2Value);

            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);

            btnAddReview = itemView.findViewById(R.id.btnAddReview);
            btnAddReview.setOnClickListener(this);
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
                case R.id.btnAddReview:
                    // The item is looked up by the holder's current adapter position at click
                    // time, so it matches the list as it is now.
                    listener.AddReview(getItem(getAdapterPosition()));
                    break;

                default:
                    break;
            }

        }
    }
}
