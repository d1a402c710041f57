/*
 * Binds cart entries to cart_list_item rows, showing the product image, the name in the user's
 * language, price, an optional old price with its discount, delivery date, quantity and a currency
 * label. Everything but the quantity is read from the CartItem's Product. The constructor reads
 * the language code and resolves the currency once (AppSettings id, then AppController lookup), so
 * changing either setting shows only in a newly built adapter. Taps on the row, the increase and
 * decrease controls, move-to-wishlist and delete are all forwarded to the CartActionListener with
 * the CartItem itself.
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
import com.velvivia.db.AppSettings;
import com.velvivia.interfaces.CartActionListener;
import com.velvivia.models.CartItem;
import com.velvivia.models.Currency;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;



    CartActionListener listener;

    ArrayList<CartItem> listItems;

    /**
     * Matched against each ProductInfo's language id to pick the displayed name; 1 is only the
     * value before the constructor runs.
     */
    int language=1;

    /**
     * Null when AppController has no currency for the saved id; binding then falls back to the SAR
     * string.
     */
    Currency currency;

    public CartListAdapter(Context context, CartActionListener listener, ArrayList<CartItem> listItems)
    {
        this.context = context;

        this.listener = listener;

        this.listItems = listItems;

        this.language= Helper.getLanguageCode(context);

        int currencyId= AppSettings.getInstance(context).getCurrencyId();
        currency= AppController.getInstance().getCurrency(currencyId);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_item, parent, false);
        return new VHItem(view);
    }

    private CartItem getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VHItem)
        {
            
        	CartItem item = getItem(position);
        	
        	VHItem itemHolder = (VHItem)holder;
        	
        	Product product= item.getProduct();
        	
        	itemHolder.txtQuantity.setText(String.valueOf(item.getQuantity()));

            // Only the first image is shown. With no images the White color resource is loaded
            // instead, which also replaces whatever a recycled holder last displayed.
            if(product.getImages()!=null && product.getImages().size()>0)
            {
                Picasso.with(context)
                        .load(product.getImages().get(0).getSrc())
                        .into(itemHolder.imgProductImage);
            }else
            {
                Picasso.with(context)
                        .load(R.color.White)
                        .into(itemHolder.imgProductImage);
            }

            String productName="";
            // The first ProductInfo whose language id equals language wins; with no match the name
            // stays empty.
            for(Product.ProductInfo productInfo: product.getProductInfo())
            {
                if(productInfo.getLanguage_id()==language)
                {
                    productName= productInfo.getProduct_name();
                    break;
                }
            }
            float price= product.getPrice();
            float old_price= product.getOld_price();

            itemHolder.txtProductName.setText(productName);
            itemHolder.txtProductPrice.setText(String.valueOf(price));
            // Clearing the text on null matters because holders are reused and would otherwise
            // keep the previous row's date.
            if(product.getDelivery_date()!=null)
            {
                itemHolder.txtDelivertDate.setText(product.getDelivery_date());
            }else
            {
                itemHolder.txtDelivertDate.setText("");
            }
            // The old-price block is hidden first and shown only when old_price is above zero, so
            // a reused holder never shows a stale discount and the division below never divides by
            // zero.
            itemHolder.llOldPrice.setVisibility(View.GONE);
            if(old_price>0){
                itemHolder.llOldPrice.setVisibility(View.VISIBLE);
                itemHolder.txtOldPrice.setText(String.valueOf(product.getOld_price()));
                // Discount percent is (old - price) / old * 100, truncated by the int cast: old
                // 200 and price 150 give 25; old 300 and price 200 give 33.33, shown as 33.
                itemHolder.txtPercentage.setText(String.valueOf((int)(((old_price-price)/old_price)*100)));
            }

            // Both labels get the same text: the currency's code, or the SAR string when no
            // currency was found or its id is 12.
            if(currency!=null&&currency.getId()!=12)
            {
                itemHolder.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
                itemHolder.txtOldPriceCurrency.setText(String.valueOf(currency.getCurrency_code()));
            }else
            {
                itemHolder.txtCurrency.setText(context.getString(R.string.SAR));
                itemHolder.txtOldPriceCurrency.setText(context.getString(R.string.SAR));
            }
        }
    }

    @Override
    public int getItemCount() {
    	return listItems == null?0:listItems.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row, and acts as the click handler for
     * five of them.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout rlRootview,llOldPrice;
        ImageView imgProductImage;
        TextView txtProductName,txtDelivertDate,txtDescription,txtOldPrice,txtOldPriceCurrency,txtPercentage,txtProductPrice,txtCurrency,
        txtDecrease,txtQuantity,txtIncrease;

        LinearLayout llMoveToWishList,llDelete;

        public VHItem(View itemView)
        {
            super(itemView);
            
            rlRootview = itemView.findViewById(R.id.rlRootview);
            llOldPrice = itemView.findViewById(R.id.llOldPrice);

            imgProductImage = itemView.findViewById(R.id.imgProductImage);

            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDelivertDate = itemView.findViewById(R.id.txtDelivertDate);
            txtOldPrice = itemView.findViewById(R.id.txtOldPrice);
            txtOldPriceCurrency = itemView.findViewById(R.id.txtOldPriceCurrency);
            txtPercentage = itemView.findViewById(R.id.txtPercentage);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);
            txtDecrease = itemView.findViewById(R.id.txtDecrease);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtIncrease = itemView.findViewById(R.id.txtIncrease);

            llMoveToWishList = itemView.findViewById(R.id.llMoveToWishList);
            llDelete = itemView.findViewById(R.id.llDelete);

            rlRootview.setOnClickListener(this);
            txtIncrease.setOnClickListener(this);
            txtDecrease.setOnClickListener(this);
            llMoveToWishList.setOnClickListener(this);
            llDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
        	
            // Each tap resolves the item from the holder's adapter position at click time. A row
            // being removed or rebound has no position and no item.
            if(getAdapterPosition() == RecyclerView.NO_POSITION)
            {
                return;
            }
            // Each case passes the CartItem rather than its Product, so the listener receives the
            // cart entry with its quantity.
            switch(view.getId())
            {
                case R.id.rlRootview:
                    listener.ProductSelected(getItem(getAdapterPosition()));
                    break;
                case R.id.txtIncrease:
                    listener.IncreaseCount(getItem(getAdapterPosition()));
                    break;
                case R.id.txtDecrease:
                    listener.DecreaseCount(getItem(getAdapterPosition()));
                    break;
                case R.id.llMoveToWishList:
                    listener.MoveToWishList(getItem(getAdapterPosition()));
                    break;
                case R.id.llDelete:
                    listener.DeleteProduct(getItem(getAdapterPosition()));
                    break;
            }
           
        }
    }



}
