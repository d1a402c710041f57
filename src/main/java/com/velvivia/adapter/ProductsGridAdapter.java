/*
 * Shows products as grid tiles, each with a square image, the name in the current language, the
 * price, an optional old price with a whole-number discount, and currency labels. The constructor
 * fixes the language, the settings currency and a tile width derived from the device width. Each
 * bind then uses that width for both sides of the image. Tapping the tile or its add-to-cart
 * button passes the product to the ProductActionListener.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ProductsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    int language = 1;
    Context context;
    ArrayList<Product> listItems;
    ProductActionListener listener;
    /**
     * Resolved once from the settings currency id and may be null, which makes both price labels
     * show the SAR string.
     */
    Currency currency;

    /**
     * Read once in the constructor, so later width changes do not resize tiles made by this
     * adapter.
     */
    int deviceWidth;
    int itemWidth;


    public ProductsGridAdapter(Context context, ProductActionListener listener, ArrayList<Product> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;

        language = Helper.getLanguageCode(context);

        int currencyId = AppSettings.getInstance(context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);

        deviceWidth = AppController.getInstance().getDeviceWidth();

        if (deviceWidth > 0)
        {
            // Width divided by the number of whole 300-unit columns that fit, at least one. For
            // example 1080 / (1080 / 300) = 1080 / 3 = 360. If deviceWidth is 0 or less, itemWidth
            // stays 0.
            itemWidth = deviceWidth/Math.max(1, deviceWidth/300);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        View adapaterLayout;
        adapaterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, parent, false);
        return new VHItem(adapaterLayout);
    }


    private Product getItem(int position)
    {
        return listItems.get(position);
    }


    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            Product product = getItem(position);
            VHItem vh = (VHItem)holder;

            // Width and height are both itemWidth, which keeps the image square; these are
            // RelativeLayout params, matching the image's parent layout.
            vh.imgProductImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));

            // image
            if (product.getImages() != null && product.getImages().size()>0)
            {
                // Only the first image is loaded, at its source address.
                Picasso.with(context).load(product.getImages().get(0).getSrc()).into(vh.imgProductImage);
            }
            else
            {
                // A white color load replaces any image left over in a reused tile.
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

            float price = product.getPrice();
            float oldPrice = product.getOld_price();

            vh.txtProductName.setText(name);
            vh.txtProductPrice.setText(String.valueOf(price));

            // Hidden first because tiles are reused, and only a positive old price shows it again.
            vh.llOldPrice.setVisibility(View.GONE);

            if (oldPrice > 0)
            {
                vh.llOldPrice.setVisibility(View.VISIBLE);
                vh.txtOldPrice.setText(String.valueOf(product.getOld_price())); // show old price

                // Worked in floats and then truncated toward zero: an old price of 120 and a price
                // of 90 give (30/120)*100 = 25. If the price exceeds the old price, the result is
                // negative.
                double percentage = (oldPrice-price)/oldPrice * 100;
                vh.txtPercentage.setText(String.valueOf((int) percentage));  // show discount
            }

            // currency
            if(currency != null && currency.getId() != 12)
            {
                // Both the price and old-price labels show the same code.
                vh.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
                vh.txtOldPriceCurrency.setText(String.valueOf(currency.getCurrency_code()));
            }
            else
            {
                // A null currency or id 12 labels both prices with the SAR string.
                vh.txtCurrency.setText(this.context.getString(R.string.SAR));
                vh.txtOldPriceCurrency.setText(this.context.getString(R.string.SAR));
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
     * Caches the tile's views; the root layout and the add-to-cart button send their taps through
     * onClick.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout rlRootview;
        LinearLayout llOldPrice;
        ImageView imgProductImage, imgFavourite;
        TextView txtProductName, txtProductPrice, txtOldPrice, txtOldPriceCurrency, txtPercentage, txtCurrency;
        Button btnAddToCart;

        public VHItem(View itemView)
        {
            super(itemView);

            rlRootview = itemView.findViewById(R.id.rlRootview);
            llOldPrice = itemView.findViewById(R.id.llOldPrice);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            imgFavourite = itemView.findViewById(R.id.imgFavourite);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtOldPrice = itemView.findViewById(R.id.txtOldPrice);
            txtOldPriceCurrency = itemView.findViewById(R.id.txtOldPriceCurrency);
            txtPercentage = itemView.findViewById(R.id.txtPercentage);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);

            rlRootview.setOnClickListener(this);
            btnAddToCart.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Dispatches by the clicked view's id, fetching the product by the holder's adapter
            // position at click time.
            switch (view.getId())
            {
                case R.id.rlRootview:
                    listener.ProductSelected(getItem(getAdapterPosition()));
                    break;

                case R.id.btnAddToCart:
                    listener.ProductAddToCart(getItem(getAdapterPosition()));
                    break;

                case R.id.imgFavourite:
                    listener.ProductAddToWishList(getItem(getAdapterPosition()));
                    break;

                default:
                    break;
            }

        }
    }
}
