/*
 * Lists the signed-in user's orders, newest first, and opens an order's details when one is
 * picked. Each resume checks login and, if the device is online, fetches the orders. The reply is
 * sorted by creation time and shown through a new adapter, or the no-result text appears when
 * there are no orders. The adapter reports taps back through OrderActionListener.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.OrderListAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.models.OrderListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.OrderActionListener;
import com.velvivia.models.Order;
import com.velvivia.models.OrderItem;
import com.velvivia.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersFragment extends Fragment implements OrderActionListener {

    public final static String TAG = "Velvivia -> " + MyOrdersFragment.class.getSimpleName();
    private Resources resources;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    LinearLayoutManager layoutManager;
    OrderListAdapter orderAdapter;

    /**
     * Last order list accepted with code 0; it stays null until then and is kept after a failure
     * or any other code.
     */
    ArrayList<Order> orderItems;

    public MyOrdersFragment() {
        //required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myorders, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        resources = getResources();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume()");

        if(resources == null && getResources() != null)
            resources = getResources();

        // Login is checked first, then the network, and the orders are fetched again on every
        // resume of this fragment.
        if(!AppController.getInstance().checkLoginStatus(getActivity())){
            toLoginFragment();
        } else if(Helper.isOnline(getActivity())) {
            getOrderListFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy()");

        if(progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        // Stacks the login screen over this one on the back stack; commitAllowingStateLoss lets
        // the commit go through even after the activity state was saved.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, loginFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void getOrderListFromServer() {

        // With no stored token there is no request and no spinner.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if(token != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<OrderListResponse> responseCall = ApiClient.getOrderList(token);
            responseCall.enqueue(new Callback<OrderListResponse>() {
                @Override
                public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                    // Returns early if the fragment was detached while the request ran.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);

                    if(response != null && response.body() != null) {

                        // Code 0 replaces the list and code 4 shows the server-error dialog; other
                        // codes are silent, and the old list stays in both of those cases.
                        if(response.body().getCode() == 0) {
                            orderItems = response.body().getOrders();

                        } else if(response.body().getCode() == 4) {
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                        }
                    }

                    // Always redraws, so after a failed load the old list or the no-result text is
                    // shown.
                    populateOrderList();
                }

                @Override
                public void onFailure(Call<OrderListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    populateOrderList();
                    Log.d(TAG, "getOrderListFromServer : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * Sorts orderItems in place, newest first, by parsing each order's creation timestamp.
     */
    private void sortOrderList() {

        try {
            // Any exception raised during the sort is caught and printed, including one from a
            // null orderItems list or from a null date left by a failed parse, and the list keeps
            // whatever order it has.
            Collections.sort(orderItems, new Comparator<Order>() {
                @Override
                public int compare(Order order1, Order order2) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
                    Date date1 = null;
                    Date date2 = null;

                    try {
                        // A timestamp of exactly 19 characters, the yyyy-MM-ddTHH:mm:ss form
                        // without a fraction, gets ".000" appended so it matches the millisecond
                        // part the pattern requires.
                        if(order1.getCreated_on_utc().length() == 19)
                            date1 = format.parse(order1.getCreated_on_utc() + ".000");
                        else
                            date1 = format.parse(order1.getCreated_on_utc());

                        if(order2.getCreated_on_utc().length() == 19)
                            date2 = format.parse(order2.getCreated_on_utc() + ".000");
                        else
                            date2 = format.parse(order2.getCreated_on_utc());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Earlier dates compare as greater, which puts newer orders first: if order1
                    // is older, returning 1 moves it after order2.
                    if(date1.before(date2))
                        return 1;
                    else if(date1.after(date2))
                        return -1;
                    else
                        return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateOrderList() {
        // Sorts before each redraw; a null list is handled by the catch inside sortOrderList.
        sortOrderList();

        int firstVisibleItem = 0;

        // findFirstVisibleItemPosition gives -1 when no row is shown; the > 0 check below ignores
        // that value as well as position 0.
        if(layoutManager != null) //savePosition
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (orderItems != null && orderItems.size() > 0) {

            orderAdapter = new OrderListAdapter(getActivity(), this, orderItems);
            recyclerView.invalidate();
            recyclerView.setAdapter(orderAdapter);

            // Restores the scroll only when that row exists: first visible 4 with 10 orders
            // scrolls to row 4, while 4 with 3 orders stays at the top.
            if(firstVisibleItem > 0 && orderItems.size() > firstVisibleItem)
                recyclerView.scrollToPosition(firstVisibleItem);

        } else {
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    private void toOrderDetailsFragment(Order order) {
        // The details fragment is added over the list rather than replacing it, and goes on the
        // back stack so pressing back returns to this list.
        OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(order);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, orderDetailsFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void OrderSelected(Order order) {
        if(order != null) //navigate to the order details fragment
            toOrderDetailsFragment(order);
    }

    @Override
    public void AddReview(OrderItem orderItem) {
    }
}
