/*
 * Shows the details of one order and lets the user review its items. newInstance puts the Order
 * into the arguments bundle. onCreateView binds the views, reads the order back into a static
 * field and calls populateOrderDetails, which fills the text fields, builds both addresses from
 * country and state lookups, and loads the items into a RecyclerView. The item adapter calls
 * AddReview, which opens AddReviewDialog. That dialog answers through addReview, which builds a
 * JSON body for performAddReviewToServer to post with the stored user token. onResume sets the
 * title and opens LoginFragment whenever the login check fails.
 */
package com.velvivia.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.OrderItemsAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.AddReviewDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.OrderActionListener;
import com.velvivia.interfaces.ReviewActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.Country;
import com.velvivia.models.Order;
import com.velvivia.models.OrderItem;
import com.velvivia.models.State;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Silences the lint check on fragment constructors; the public no-argument constructor below is
 * still what the framework uses to recreate the fragment.
 */
@SuppressLint("ValidFragment")
public class OrderDetailsFragment extends Fragment implements OrderActionListener, ReviewActionListener {

	/**
	 * Prefix for every Log call in this class.
	 */
	public static final String TAG = "Velvivia -> " + OrderDetailsFragment.class.getSimpleName();

	/**
	 * Shown while a review request is in flight, and hidden again on response, on failure or in
	 * onDestroy.
	 */
	@BindView(R.id.progressLayout) LinearLayout progressLayout;

	@BindView(R.id.recyclerView) RecyclerView recyclerView;

	/**
	 * Header fields, set once by populateOrderDetails from the current order.
	 */
	@BindView(R.id.txtOrderID) TextView txtOrderID;
	@BindView(R.id.txtOrderAmount) TextView txtOrderAmount;
	@BindView(R.id.txtCurrency) TextView txtCurrency;
	@BindView(R.id.txtOrderDate) TextView txtOrderDate;
	@BindView(R.id.txtQuantity) TextView txtQuantity;
	@BindView(R.id.txtDiscount) TextView txtDiscount;
	@BindView(R.id.txtPaymentMethod) TextView txtPaymentMethod;
	@BindView(R.id.txtShippingMethod) TextView txtShippingMethod;
	@BindView(R.id.txtOrderStatus) TextView txtOrderStatus;
	@BindView(R.id.txtShippingAddress) TextView txtShippingAddress;
	@BindView(R.id.txtShippingPhone) TextView txtShippingPhone;
	@BindView(R.id.txtBillingAddress) TextView txtBillingAddress;
	@BindView(R.id.txtBillingPhone) TextView txtBillingPhone;

    /**
     * Cached in onCreateView so that onResume and the network callbacks can load strings.
     */
    private Resources resources;
	LinearLayoutManager layoutManager;

	ArrayList<OrderItem> orderItems;
	OrderItemsAdapter orderAdapter;

	/**
	 * Static, so it is shared by all instances and holds the order of whichever instance most
	 * recently created its view.
	 */
	static Order order;


	/**
	 * Empty constructor for framework recreation; the order arrives through the arguments set by
	 * newInstance.
	 */
	public OrderDetailsFragment() {}

	/**
	 * Stores the order under the key "Order", the same key onCreateView reads, so Order must be
	 * Serializable.
	 */
	public static OrderDetailsFragment newInstance(Order selectedOrder) {
		OrderDetailsFragment fragmentFirst = new OrderDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Order", selectedOrder);
		fragmentFirst.setArguments(bundle);
		return fragmentFirst;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ButterKnife.bind(this, rootView);
		// Requires the fragment to have been built by newInstance, because getArguments() is only
		// set there.
		order = (Order)getArguments().getSerializable("Order");
		resources = getResources();

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		// Runs after binding and after the layout manager is set, since it writes to the bound
		// views and reads layoutManager.
		populateOrderDetails();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");

		if (resources == null && getResources() != null) resources = getResources();
		getActivity().setTitle(resources.getString(R.string.Order_Details));

		// Checked on every resume, so coming back to this screen after logging out pushes the
		// login screen.
		if (! AppController.getInstance().checkLoginStatus(getActivity())) toLoginFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) progressLayout.setVisibility(View.GONE);
	}

	private void toLoginFragment() {
		Fragment loginFragment = new LoginFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Adds rather than replaces, so this fragment stays underneath; commitAllowingStateLoss
		// lets the commit go through even after the activity has saved its state.
		fragmentManager.beginTransaction().add(R.id.contentView, loginFragment).addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * With no order there is nothing to show, so the back stack is popped instead.
	 */
	private void populateOrderDetails() {
		if (order != null) {
			txtOrderID.setText(String.valueOf(order.getId()));
			txtOrderAmount.setText(String.valueOf(order.getOrder_total()));
			txtCurrency.setText(order.getCustomer_currency_code());
			txtOrderDate.setText(Helper.convertToDisplayFormat(order.getCreated_on_utc()));
			// Counts item entries, not units: two entries of three units each show 2.
			txtQuantity.setText(String.valueOf(order.getOrder_items().size()));
			txtOrderStatus.setText(order.getOrder_status());
			txtDiscount.setText(String.valueOf(order.getOrder_discount()));
			txtShippingMethod.setText(order.getShipping_method());
			txtPaymentMethod.setText(order.getPayment_method_system_name());

			Address shippingAddress = order.getShipping_address();
			txtShippingAddress.setText(getFullAddress(shippingAddress));
			// getFullAddress allows a null address, and so do the phone lines.
			txtShippingPhone.setText(shippingAddress != null ? shippingAddress.getPhone_number() : "");
			Address billingAddress = order.getBilling_address();
			txtBillingAddress.setText(getFullAddress(billingAddress));
			txtBillingPhone.setText(billingAddress != null ? billingAddress.getPhone_number() : "");

			orderItems = order.getOrder_items();
			populateOrderList();

		} else getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Builds "name \nstreet country, state, city, zip" and returns "" for a null address. For
	 * example, first "A", last "B", lines "1 Main" and "Flat 2", a known country "France" with no
	 * matching state, city "Paris" and zip "75001" give "A B \n1 Main, Flat 2 France, Paris,
	 * 75001". Without a known country, the part after the street starts with ", Paris".
	 */
	private String getFullAddress(Address address) {
		String fullAddress = "";
		if (address != null) {
			String name = address.getFirst_name() + " " + address.getLast_name();
			String street = address.getAddress1() + ", " + address.getAddress2();
			Country country = AppController.getInstance().getCountry(address.getCountry_id());
			State state = getState(country, address.getState_province_id());
			if (country != null) {
				fullAddress = country.getName();
				if (state != null) {
					fullAddress += ", " + state.getName();
				}
			}
			fullAddress += ", " + address.getCity() + ", " + address.getZip_postal_code();
			fullAddress = name + " " + "\n" + street + " " + fullAddress;
		}
		return fullAddress;
	}

	/**
	 * Linear scan of the country's states, returning the first whose id matches, or null when the
	 * country or its list is null or nothing matches.
	 */
	private State getState(Country country, int id) {
		State state = null;
		if (country != null && country.getStates() != null) {
			for (State row : country.getStates()) {
				if (row.getId() == id) {
					state = row;
					break;
				}
			}
		}
		return state;
	}

	private void populateOrderList() {
		// Keep the current scroll position when the list is rebuilt
		int mPosition = 0;
		// findFirstVisibleItemPosition gives -1 when no row is shown, so the mPosition > 0 test
		// below skips both that case and the top row.
		if (layoutManager != null) mPosition = layoutManager.findFirstVisibleItemPosition();

		recyclerView.setVisibility(View.VISIBLE);
		if (orderItems != null && orderItems.size() > 0) {
			// A new adapter on each call, with this fragment as the listener that receives
			// AddReview.
			orderAdapter = new OrderItemsAdapter(getActivity(), this, orderItems);
			recyclerView.invalidate();
			recyclerView.setAdapter(orderAdapter);
			if (mPosition > 0 && orderItems.size() > mPosition) recyclerView.scrollToPosition(mPosition);
		} else recyclerView.setVisibility(View.GONE);
	}

	private void performAddReviewToServer(int productId, JsonObject jsonObject) {
		AppSettings appSettings = AppSettings.getInstance(getActivity());
		String accessToken = appSettings.getStringValue(PrefKeys.UserToken);
		// Without a token or a body, no request is sent and the progress layout stays hidden.
		if (accessToken != null && jsonObject != null) {
			progressLayout.setVisibility(View.VISIBLE);
			Call<CommonResponse> call = ApiClient.addReview(accessToken, productId, jsonObject);
			call.enqueue(new Callback<CommonResponse>() {
				@Override
				public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {
					// The fragment may be detached by the time the reply arrives, so the UI is
					// left alone then.
					if (getActivity() == null) return;
					progressLayout.setVisibility(View.GONE);
					if (response != null && response.body() != null) {
						// Code 0 means success. Any other code shows response.message(), the HTTP
						// status text, not a field of the body.
						if (response.body().getCode() == 0) {
							new CommonDialog_Ok(getActivity(), resources.getString(R.string.Review_Added_Success)).show();
						} else {
							new CommonDialog_Ok(getActivity(), response.message()).show();
						}
					} else {
						// A missing body, such as from an HTTP error status, is treated as a
						// server error.
						new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
					}
				}
				@Override
				public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
					if (getActivity() == null) return;
					progressLayout.setVisibility(View.GONE);
					new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
					Log.d(TAG, "performAddReviewToServer : onFailure : " + t.getMessage());
				}
			});
		}
	}

	/**
	 * Selecting an order has no effect on this screen.
	 */
	@Override
	public void OrderSelected(Order item) {

	}

	@Override
	public void AddReview(OrderItem item) {
		// The dialog calls addReview on this fragment with the product id it was given.
		new AddReviewDialog(getActivity(), this, item.getProduct_id()).show();
	}

	@Override
	public void addReview(int id, String content, float rating) {
		// The cast truncates the rating, so 4.5 stars is sent as 4.
		int mRating = (int)rating;
		// Every review is sent with the fixed title "Review" and the user's text as its content.
		JsonObject jsonObject = RequestModel.addReviewRequest("Review", content, mRating);
		performAddReviewToServer(id, jsonObject);
	}
}
