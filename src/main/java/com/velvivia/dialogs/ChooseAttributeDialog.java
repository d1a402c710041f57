/*
 * Lets the user pick attribute values for a product, then adds one unit of it to either the cart
 * or the wish list, depending on the addToCart flag given to the constructor. onCreate builds the
 * list from product.getAttributes() and labels the submit button to match. On submit, the
 * selections collected by the adapter (or null when there is no adapter) go into a request body
 * from RequestModel.getAddToCartRequest, which both paths share. The cart path asks AppController
 * to reload the cart and shows a confirmation. The wish-list path makes a second call that reloads
 * wish info into AppController before closing. Both paths read the user token from AppSettings and
 * stop without a message if it is missing.
 */
package com.velvivia.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.AttributeAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.WishInfoResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.interfaces.AttributeActionListener;
import com.velvivia.models.Attribute;
import com.velvivia.models.AttributeValues;
import com.velvivia.models.CartAttributes;
import com.velvivia.models.Product;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseAttributeDialog extends Dialog implements View.OnClickListener, AttributeActionListener {

    public static final String TAG = "Velvivia -> " + ChooseAttributeDialog.class.getSimpleName();
    Context activity;

    ImageView imgClose;
    RecyclerView rvAttributes;
    Button btnSubmit;

    AttributeAdapter attributeAdapter;

    /**
     * The constructor always overwrites this default; it also decides both the button label and
     * which endpoint submit calls.
     */
    boolean addToCart = true;
    Product product;
    /**
     * Read from product in onCreate, so product must be non-null by the time the dialog is shown.
     */
    ArrayList<Attribute> attributes;

    public ChooseAttributeDialog(Context activity, boolean addToCart, Product product) {
        super(activity);
        this.activity = activity;
        this.addToCart = addToCart;
        this.product = product;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_attribute);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Full width, with the height following the attribute list.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        rvAttributes = findViewById(R.id.rvAttributes);
        rvAttributes.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        attributes = product.getAttributes();
        populateProductAttributes();

        imgClose = findViewById(R.id.imgClose);

        btnSubmit = findViewById(R.id.btnSubmit);
        if (addToCart) {
            btnSubmit.setText(activity.getString(R.string.ADD_TO_CART));
        } else {
            btnSubmit.setText(activity.getString(R.string.ADD_TO_WISH_LIST));
        }

        imgClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnSubmit) {
            // Stays null when the product had no attributes, because populateProductAttributes
            // then creates no adapter; the request builder receives that null.
            ArrayList<CartAttributes> cartAttributes = null;
            if (attributeAdapter != null) {
                cartAttributes = attributeAdapter.getCartAttributes();
            }

            if (addToCart) {
                addProductToCart(cartAttributes);
            } else {
                addProductToWishlist(cartAttributes);
            }

        } else if (id == R.id.imgClose) {
            dismiss();

        }
    }

    private void populateProductAttributes() {

        // attributeAdapter is created only here, which is what onClick relies on to tell whether
        // any selections exist.
        if (attributes != null && attributes.size() > 0) {
            attributeAdapter = new AttributeAdapter(activity, this, attributes);
            rvAttributes.setAdapter(attributeAdapter);
            attributeAdapter.notifyDataSetChanged();

        }
    }

    private void addProductToCart(ArrayList<CartAttributes> cartAttributes) {
        String userToken = AppSettings.getInstance(activity).getStringValue(PrefKeys.UserToken);
        // Quantity is fixed at 1 for every submit.
        JsonObject jsonObject = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributes);

        // Returning here gives the user no message and leaves the dialog open.
        if (userToken == null || jsonObject == null) {
            return;
        }

        Call<CommonResponse> call = ApiClient.addToCart(userToken, jsonObject);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response != null && response.body() != null) {
                    // Code 0 means success. The count is then set from the cart as read again,
                    // since the server merges a repeated add into the existing line.
                    if (response.body().getCode() == 0) {
                        // Uses the same token to reload the app-wide cart held by AppController.
                        AppController.getInstance().getCartListFromServer(userToken);

                        // The dialog closes before the confirmation opens; the confirmation is
                        // built on activity, not on this dialog, so it stays on screen.
                        dismiss();
                        String message = activity.getString(R.string.Product_Added_To_Cart);
                        CommonDialog_Ok dialog = new CommonDialog_Ok(activity, message);
                        dialog.show();

                    } else if (response.body().getCode() == 4) {
                        String message = activity.getString(R.string.Server_Error);
                        CommonDialog_Ok dialog = new CommonDialog_Ok(activity, message);
                        dialog.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network or parsing failure keeps the dialog open, so the user can press submit
                // again.
                String message = activity.getString(R.string.Server_Error);
                CommonDialog_Ok dialog = new CommonDialog_Ok(activity, message);
                dialog.show();
                Log.d(TAG, "addProductToCart : onFailure : " + t.getMessage());
            }
        });

    }

    private void addProductToWishlist(ArrayList<CartAttributes> cartAttributes) {
        String userToken = AppSettings.getInstance(activity).getStringValue(PrefKeys.UserToken);
        // The wish-list request uses the same body builder and the same quantity of 1 as the cart
        // path.
        JsonObject jsonObject = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributes);

        if (userToken == null || jsonObject == null) {
            return;
        }

        Call<CommonResponse> call = ApiClient.addToWishList(userToken, jsonObject);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The reply is not inspected, so any answer from the server, including an error
                // code, leads to the wish info reload.
                getWishInfoListFromServer();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                String message = activity.getString(R.string.Server_Error);
                CommonDialog_Ok dialog = new CommonDialog_Ok(activity, message);
                dialog.show();
                Log.d(TAG, "addProductToWishlist : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Closes the dialog whether the reload succeeds or fails; only a missing token returns early,
     * and then the dialog stays open.
     */
    private void getWishInfoListFromServer() {
        String userToken = AppSettings.getInstance(activity).getStringValue(PrefKeys.UserToken);
        if (userToken == null) {
            return;
        }

        Call<WishInfoResponse> call = ApiClient.getWishInfoList(userToken);
        call.enqueue(new Callback<WishInfoResponse>() {
            @Override
            public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                if (response != null && response.body() != null) {
                    // Replaces the app-wide wish info with whatever the body carries, including
                    // null.
                    AppController.getInstance().setWishInfo(response.body().getWishInfo());
                }

                dismiss();
            }

            @Override
            public void onFailure(Call<WishInfoResponse> call, Throwable t) {
                Log.d(TAG, "getWishInfoListFromServer : onFailure : " + t.getMessage());
                dismiss();
            }
        });
    }

    @Override
    public void AttributeSelected(Attribute attribute, AttributeValues value) {

    }

    @Override
    public void AttributeValueSelected(AttributeValues values) {

    }


}
