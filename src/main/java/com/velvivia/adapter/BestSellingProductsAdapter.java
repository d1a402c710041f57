/*
 * Shows best-selling products as grid cards with the same content as the deal cards: an image, a
 * localized name, the price, an optional old price with the percentage off, and a currency label.
 * The constructor reads the language code and resolves the saved currency once. Each bind fills
 * one card from a BestSellingProduct, and the card takes its size from its layout because no width
 * is computed here. The card body and the add-to-cart button report to separate listener methods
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
import com.velvivia.interfaces.BestSellerListener;
import com.velvivia.models.BestSellingProduct;
import com.velvivia.models.Currency;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BestSellingProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<BestSellingProduct> listItems;
    BestSellerListener listener;
    int language = 1;
    Currency currency;

    public BestSellingProductsAdapter(Context context, BestSellerListener listener, ArrayList<BestSellingProduct> listItems) {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        language = Helper.getLanguageCode(context);

        int currency_id = AppSettings.getInstance(context).getCurrencyId();
        // The currency is resolved once here, so a later change of the saved currency id shows
        // only in a newly built adapter.
        currency = AppController.getInstance().getCurrency(currency_id);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_product_grid_item, parent, false);
        return new VHItem(view);
    }

    private BestSellingProduct getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vhitem = (VHItem) holder;
            BestSellingProduct product = getItem(position);

            if (product.getImages() != null && product.getImages().size() > 0) {
                // Only the first image is used. With none, the White color resource is loaded, and
                // that request also replaces any load still pending for the recycled image view.
                Picasso.with(context).load(product.getImages().get(0).getSrc()).into(vhitem.imgProductImage);
            } else {
                Picasso.with(context).load(R.color.White).into(vhitem.imgProductImage);
            }

            String NAME = "";
            // The first localized entry whose language id matches supplies the name; with no match
            // the name is empty.
            for (BestSellingProduct.Localized_info info : product.getLocalized_info()) {
                if (info.getLanguage_id() == language) {
                    NAME = info.getProduct_name();
                    break;
                }
            }
            float price = product.getPrice();
            float old_price = product.getOld_price();

            vhitem.txtProductName.setText(NAME);
            vhitem.txtProductPrice.setText(String.valueOf(price));
            // The old-price row is reset to hidden on every bind so a recycled card shows it only
            // when the current product has an old price.
            vhitem.llOldPrice.setVisibility(View.GONE);

            if (old_price > 0) {
                vhitem.llOldPrice.setVisibility(View.VISIBLE);
                vhitem.txtOldPrice.setText(String.valueOf(product.getOld_price()));

                // old_price is positive inside this block, so the division is defined. For old 80
                // and price 60: (20 / 80) * 100 = 25, shown as 25 after the int cast drops any
                // fraction.
                float discount_percentage = ((old_price - price) / old_price) * 100;
                vhitem.txtPercentage.setText(String.valueOf((int) discount_percentage));
            }

            // A null currency, or one whose id is 12, shows the SAR string on both price labels;
            // any other currency shows its currency code.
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
                // The position is read when the tap happens, so the product sent matches the row's
                // current place in the list.
                listener.BestSellingProductToCart(getItem(getAdapterPosition()));
            } else if (id == R.id.llRootview) {
                listener.BestSellingProductSelected(getItem(getAdapterPosition()));
            }
        }
    }
}
