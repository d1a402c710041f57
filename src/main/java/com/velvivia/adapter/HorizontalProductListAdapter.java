/*
 * Binds products to best_product_grid_item cards in a RecyclerView, showing the first image, the
 * name in the user's language, price, an optional old price with discount percentage and a
 * currency label. Language code and currency are resolved once in the constructor, the currency
 * from the AppSettings id through AppController, so a later change of either applies only to a new
 * adapter. A tap on the card is passed to ProductActionListener.ProductSelected and a tap on the
 * add-to-cart button to ProductAddToCart, each with the Product at the holder's current position.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.db.AppSettings;
import com.velvivia.interfaces.ProductActionListener;
import com.velvivia.models.Currency;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Compared with each ProductInfo's language id to choose the displayed name; set from Helper
     * in the constructor.
     */
    int language  =1;
    ProductActionListener listener;

    ArrayList<Product> listItems;


    /**
     * May be null when no currency matches the saved id; binding then shows the SAR string.
     */
    Currency currency;

    public HorizontalProductListAdapter(Context context,  ProductActionListener listener, ArrayList<Product> products)
    {
        this.context = context;

        this.listener = listener;

        this.listItems = products;

        this.language= Helper.getLanguageCode(context);

        int currencyId= AppSettings.getInstance(context).getCurrencyId();
        currency= AppController.getInstance().getCurrency(currencyId);


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_product_grid_item, parent, false);
        return new VHItem(view);
    }

    private Product getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VHItem)
        {
        	VHItem itemHolder = (VHItem)holder;
        	
            Product item = getItem(position);

            // Loading the White color resource when there are no images replaces the image a
            // recycled card last showed.
            if(item.getImages()!=null && item.getImages().size()>0)
            {
                Picasso.with(context)
                        .load(item.getImages().get(0).getSrc())
                        .into(itemHolder.imgProductImage);
            }else
            {
                Picasso.with(context)
                        .load(R.color.White)
                        .into(itemHolder.imgProductImage);
            }


            String productName="";
            // The first ProductInfo in the product's language supplies the name; none matching
            // leaves it empty.
            for(Product.ProductInfo productInfo: item.getProductInfo())
            {
                if(productInfo.getLanguage_id()==language)
                {
                    productName= productInfo.getProduct_name();
                    break;
                }
            }
            float price= item.getPrice();
            float old_price= item.getOld_price();

            itemHolder.txtProductName.setText(productName);
            itemHolder.txtProductPrice.setText(String.valueOf(price));

            // Hidden before the check so a reused card drops an earlier discount; shown only for
            // old_price above zero, which also keeps the division below from dividing by zero.
            itemHolder.llOldPrice.setVisibility(View.GONE);
            if(old_price>0){
                itemHolder.llOldPrice.setVisibility(View.VISIBLE);
                itemHolder.txtOldPrice.setText(String.valueOf(item.getOld_price()));
                // Example: old price 80 and price 60 give (20 / 80) * 100 = 25; the int cast drops
                // any fraction, so 12.5 would show as 12.
                itemHolder.txtPercentage.setText(String.valueOf((int)(((old_price-price)/old_price)*100)));
            }

            // The price and old-price labels always share one text: the currency code, or the SAR
            // string when currency is null or has id 12.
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
     * Caches the card's views and handles clicks on the card root and the add-to-cart button.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout llRootview,llOldPrice;
        ImageView imgProductImage;
        TextView txtProductName,txtOldPrice,txtOldPriceCurrency,txtPercentage,txtProductPrice,txtCurrency;
        Button btnAddToCart;
        
        public VHItem(View itemView)
        {
            super(itemView);

            llRootview = itemView.findViewById(R.id.llRootview);
            llOldPrice = itemView.findViewById(R.id.llOldPrice);

            imgProductImage = itemView.findViewById(R.id.imgProductImage);

            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtOldPrice = itemView.findViewById(R.id.txtOldPrice);
            txtOldPriceCurrency = itemView.findViewById(R.id.txtOldPriceCurrency);
            txtPercentage = itemView.findViewById(R.id.txtPercentage);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);

            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);


            llRootview.setOnClickListener(this);
            btnAddToCart.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
        	
            // The Product is read from getAdapterPosition when tapped, so it reflects the card's
            // current place in the list.
            switch(view.getId())
            {
                case R.id.llRootview:
                    listener.ProductSelected(getItem(getAdapterPosition()));
                    break;
                case R.id.btnAddToCart:
                    listener.ProductAddToCart(getItem(getAdapterPosition()));
                    break;
            }
           
        }
    }



}
