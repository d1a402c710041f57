/*
 * Binds wish-list entries into a RecyclerView as product grid cards, one card per WishListItem.
 * Each card's image is a square whose side is a column width computed once in the constructor from
 * the device width. Binding fills the name in the user's language, the price, an optional old
 * price with a discount percentage, and a currency label. Taps on the card or its add-to-cart
 * button go through VHItem.onClick, which uses the clicked view id to pick the
 * ProductActionListener callback and passes the product at the holder's current adapter position.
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
import com.velvivia.models.WishListItem;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context;
	ProductActionListener listener;
	ArrayList<WishListItem> listItems;
	/**
	 * Defaults to 1 and is replaced by Helper's code; it picks the ProductInfo entry whose
	 * language_id matches.
	 */
	int language = 1;
	/**
	 * Side of the square product image, shared by all cards; 0 when the device width is not
	 * positive.
	 */
	int itemWidth;
	int deviceWidth;
	Currency currency;

	public WishListAdapter(Context context, ProductActionListener listener, ArrayList<WishListItem> listItems) {
		this.context = context;
		this.listener = listener;
		this.listItems = listItems;
		language = Helper.getLanguageCode(context);
		// The currency comes from the saved currency id and may be null; onBindViewHolder handles
		// a null currency.
		int currencyID = AppSettings.getInstance(context).getCurrencyId();
		currency = AppController.getInstance().getCurrency(currencyID);
		deviceWidth = AppController.getInstance().getDeviceWidth();
		// Columns are the whole number of 300-wide slots that fit, at least one. For example,
		// 1080 / 300 = 3 columns of 360 each. When the width is not positive, itemWidth stays 0.
		if (deviceWidth > 0) {
			int divider = Math.max(1, deviceWidth / 300);
			itemWidth = deviceWidth / divider;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.product_grid_item, parent, false);
		return new VHItem(view);
	}

	private WishListItem getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof VHItem) {
			Product product = getItem(position).getProduct();
			final VHItem item = (VHItem) viewHolder;
			// New square params are set on every bind, so a card always takes the current
			// itemWidth.
			item.imgProductImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
			if (product.getImages() != null && product.getImages().size() > 0) {
				Picasso.with(context)
						.load(product.getImages()
								.get(0).getSrc())
						.into(item.imgProductImage);
			} else
				Picasso.with(context)
						.load(R.color.White)
						.into(item.imgProductImage);

			// Stays empty when no ProductInfo matches the language; the first match wins.
			String productName = "";
			for (Product.ProductInfo productInfo : product.getProductInfo()) {
				if (productInfo.getLanguage_id() == language) {
					productName = productInfo.getProduct_name();
					break;
				}
			}
			final float price = product.getPrice();
			final float oldPrice = product.getOld_price();
			item.txtProductName.setText(productName);
			item.txtProductPrice.setText(String.valueOf(price));
			// Hidden first on every bind so a recycled card does not show the previous product's
			// old price.
			item.llOldPrice.setVisibility(View.GONE);
			if (oldPrice > 0) {
				item.llOldPrice.setVisibility(View.VISIBLE);
				item.txtOldPrice.setText(String.valueOf(product.getOld_price()));
				// The discount is truncated toward zero; old price 200 and price 150 give (50 /
				// 200) * 100 = 25. The oldPrice > 0 guard keeps the division from being by zero.
				int percentage = (int) (((oldPrice - price) / oldPrice) * 100);
				item.txtPercentage.setText(String.valueOf(percentage));
			}
			// A currency other than id 12 shows its own code on both labels; a null currency or id
			// 12 shows the SAR string resource instead.
			if (currency != null && currency.getId() != 12) {
				item.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
				item.txtOldPriceCurrency.setText(String.valueOf(currency.getCurrency_code()));
			} else {
				item.txtCurrency.setText(context.getString(R.string.SAR));
				item.txtOldPriceCurrency.setText(context.getString(R.string.SAR));
			}
		}
	}

	@Override
	public int getItemCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * Looks up all card views once and registers itself as the click listener for the root layout
	 * and the add-to-cart button.
	 */
	class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
		RelativeLayout rlRootview;
		LinearLayout llOldPrice;
		ImageView imgProductImage, imgFavourite;
		TextView txtProductName, txtOldPrice, txtOldPriceCurrency, txtPercentage, txtProductPrice, txtCurrency;
		Button btnAddToCart;

		public VHItem(View itemView) {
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
		public void onClick(View view) {
			// The clicked view's id picks the callback, and the product is read at click time from
			// getAdapterPosition, so it matches the card's current place in the list.
			switch (view.getId()) {
			case R.id.imgFavourite:
				// A null entry is passed on as a null product instead of reading getProduct from
				// it.
				if (getItem(getAdapterPosition()) != null)
					listener.ProductAddToWishList(getItem(getAdapterPosition()).getProduct());
				else
					listener.ProductAddToWishList(null);
				break;

			case R.id.rlRootview:
				if (getItem(getAdapterPosition()) != null)
					listener.ProductSelected(getItem(getAdapterPosition()).getProduct());
				else
					listener.ProductSelected(null);
				break;

			case R.id.btnAddToCart:
				if (getItem(getAdapterPosition()) != null)
					listener.ProductAddToCart(getItem(getAdapterPosition()).getProduct());
				else
					listener.ProductAddToCart(null);
				break;
			}
		}
	}
}
