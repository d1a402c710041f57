/*
 * Shows discounted products as cards with an image, a localized name, the price, an optional old
 * price with the percentage off, and a currency label. The constructor reads the language code,
 * resolves the saved currency once, and computes a square image width from 85% of the device
 * width. Each bind fills one card from a BestDealsProduct. Taps on the card go to
 * BestDealsProductSelected and taps on the add-to-cart button go to BestDealProductToCart, both
 * with the product at the holder's current position.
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
import com.velvivia.interfaces.BestDealsListener;
import com.velvivia.models.BestDealsProduct;
import com.velvivia.models.Currency;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BestDealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<BestDealsProduct> listItems;
    BestDealsListener listener;
    int language = 1;
    Currency currency;
    int itemWidth = 0, deviceWidth = 0;

    public BestDealsAdapter(Context context, BestDealsListener listener, ArrayList<BestDealsProduct> listItems) {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        language = Helper.getLanguageCode(context);

        int currency_id = AppSettings.getInstance(context).getCurrencyId();
        // The currency is looked up once from the saved currency id, so a later change of the
        // setting shows only in an adapter built after it.
        currency = AppController.getInstance().getCurrency(currency_id);

        deviceWidth = AppController.getInstance().getDeviceWidth();
        if (deviceWidth > 0) {
            // The cast applies to the 85% product before the integer division. For a width of
            // 1000: 850 / 270 = 3 columns, image width 850 / 3 = 283. For 480: 408 / 270 = 1,
            // raised to the minimum of 2, width 204. A non-positive device width leaves itemWidth
            // at 0.
            int columnCount = (int) (deviceWidth * 0.85) / 270;
            if (columnCount < 2) {
                columnCount = 2;
            }
            itemWidth = (int) (deviceWidth * 0.85) / columnCount;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_deals_item, parent, false);
        return new VHItem(view);
    }

    private BestDealsProduct getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            BestDealsProduct product = getItem(position);
            VHItem vhitem = (VHItem) holder;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            // The square size is applied to the image view only, not to the whole card.
            vhitem.imgProductImage.setLayoutParams(layoutParams);

            if (product.getImages() != null && product.getImages().size() > 0) {
                // Only the first image is shown. With no images the White color resource is loaded
                // instead, and that request also replaces any load still pending for a recycled
                // image view.
                Picasso.with(context).load(product.getImages().get(0).getSrc()).into(vhitem.imgProductImage);
            } else {
                Picasso.with(context).load(R.color.White).into(vhitem.imgProductImage);
            }

            String NAME = "";
            // The name comes from the first localized entry with the matching language id and
            // stays empty if none matches.
            for (BestDealsProduct.Localized_info info : product.getLocalized_info()) {
                if (info.getLanguage_id() == language) {
                    NAME = info.getProduct_name();
                    break;
                }
            }
            float price = product.getPrice();
            float old_price = product.getOld_price();

            vhitem.txtProductName.setText(NAME);
            vhitem.txtProductPrice.setText(String.valueOf(price));
            // The old-price row is hidden first on every bind so a recycled card does not keep a
            // previous product's discount.
            vhitem.llOldPrice.setVisibility(View.GONE);

            if (old_price > 0) {
                vhitem.llOldPrice.setVisibility(View.VISIBLE);
                vhitem.txtOldPrice.setText(String.valueOf(product.getOld_price()));

                // The old_price > 0 guard keeps this division away from zero, and the int cast
                // truncates the result: old 300 and price 200 give 33.33, which shows as 33.
                float discount_percentage = ((old_price - price) / old_price) * 100;
                vhitem.txtPercentage.setText(String.valueOf((int) discount_percentage));
            }

            // A null currency, or one whose id is 12, falls back to the SAR string; otherwise both
            // price labels show the currency code.
            if (currency != null && currency.getId() != 12) {
                vhitem.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
                vhitem.txtOldPriceCurrency.setText(String.valueOf(currency.getCurrency_code()));
            } else {
                vhitem.txtCurrency.setText(context.getString(R.string.SAR));
                vhitem.txtOldPriceCurrency.setText(context.getString(R.string.SAR));
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llRootview, llOldPrice;
        ImageView imgProductImage;
        TextView txtProductName, txtOldPrice, txtOldPriceCurrency, txtPercentage, txtProductPrice, txtCurrency;
        Button btnAddToCart;

        public VHItem(View itemView) {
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
            int id = view.getId();
            if (id == R.id.btnAddToCart) {
                listener.BestDealProductToCart(getItem(getAdapterPosition()));
            } else if (id == R.id.llRootview) {
                listener.BestDealsProductSelected(getItem(getAdapterPosition()));
            }
        }
    }
}
