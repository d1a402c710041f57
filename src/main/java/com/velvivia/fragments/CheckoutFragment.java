/*
 * Runs the checkout screen: it loads the cart, the applied discounts, the user's addresses, and
 * the shipping options and payment methods for the chosen shipping address, then totals the price
 * and places the order. Loading starts in onCreateView (countries, addresses) and in onResume
 * (cart, discounts). Each Retrofit callback stores its result in a field and calls a populate
 * method. The spinner listeners and the cart, discount, shipping-option and payment-method
 * populate methods all end in updatePriceDetails, which recomputes the total from the shared cost
 * fields. A cash-on-delivery order finishes at once; a card order opens the card-payment activity,
 * whose result comes back through onActivityResult to confirmOrderCheckout.
 */
package com.velvivia.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cardpayment.stub.CardPaymentActivity;
import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.CartListAdapter;
import com.velvivia.adapter.PaymentMethodSpinnerAdapter;
import com.velvivia.adapter.ShippingSpinnerAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.AddAddressResponse;
import com.velvivia.api.models.AddressListResponse;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.api.models.CheckoutResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.CountryListResponse;
import com.velvivia.api.models.GetAppliedDiscountsResponse;
import com.velvivia.api.models.PaymentMethodsResponse;
import com.velvivia.api.models.ShippingOptionsResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.AddAddressDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.AddressActionListener;
import com.velvivia.interfaces.CartActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.CartItem;
import com.velvivia.models.Country;
import com.velvivia.models.Currency;
import com.velvivia.models.Discounts;
import com.velvivia.models.Order;
import com.velvivia.models.PaymentMethod;
import com.velvivia.models.ShippingOptions;
import com.velvivia.models.State;
import com.velvivia.utils.Constants;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both listener interfaces so that CartListAdapter, AddAddressDialog and
 * MyAddressFragment, which each receive this fragment, can call back into it for cart edits and
 * address choices.
 */
public class CheckoutFragment extends Fragment
        implements CartActionListener, AddressActionListener {

    public static final String TAG = "Velvivia -> " + CheckoutFragment.class.getSimpleName();
    /**
     * Shown before each network request and hidden again in that request's callbacks, on success
     * and on failure.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtDiscount)
    TextView txtDiscount;
    @BindView(R.id.btnProceedToPay)
    Button btnProceedToPay;
    @BindView(R.id.txtAmountPayable)
    TextView txtAmountPayable;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txtSubTotal)
    TextView txtSubTotal;
    @BindView(R.id.txtSubTotalCurrency)
    TextView txtSubTotalCurrency;
    @BindView(R.id.txtShippingFree)
    TextView txtShippingFree;
    @BindView(R.id.txtShippingCostCurrency)
    TextView txtShippingCostCurrency;
    @BindView(R.id.txtShippingCost)
    TextView txtShippingCost;
    @BindView(R.id.llShippingCost)
    LinearLayout llShippingCost;
    @BindView(R.id.txtPaymentModeFree)
    TextView txtPaymentModeFree;
    @BindView(R.id.txtPaymentModeCurrency)
    TextView txtPaymentModeCurrency;
    @BindView(R.id.txtPaymentModeCost)
    TextView txtPaymentModeCost;
    @BindView(R.id.llPaymentModeCost)
    LinearLayout llPaymentModeCost;
    @BindView(R.id.txtDiscountCurrency)
    TextView txtDiscountCurrency;
    @BindView(R.id.txtPayableCurrency)
    TextView txtPayableCurrency;
    @BindView(R.id.spnrPaymentMode)
    Spinner spnrPaymentMode;
    @BindView(R.id.spnrShipping)
    Spinner spnrShipping;

    @BindView(R.id.txtBillingAddress)
    TextView txtBillingAddress;
    @BindView(R.id.txtShippingAddress)
    TextView txtShippingAddress;
    /**
     * Static, so one value is shared by every instance and survives while MyAddressFragment is on
     * top; it stays null until a CHANGE button is pressed, and AddressSelected ignores the choice
     * while it is null.
     */
    static String chooseAddress;
    /**
     * Cached in onCreateView and refilled in onResume; the callbacks read strings from it, so it
     * must be set before any reply arrives.
     */
    private Resources resources;

    /**
     * Each list below stays null until its first successful response; a failed or non-zero-code
     * reply keeps the previous list, and the populate methods then redraw from it.
     */
    ArrayList<CartItem> cartItems;
    ArrayList<Country> countries;    //eCommerce Country list received from Server
    ArrayList<Address> addressItems;
    ArrayList<ShippingOptions> shippingOptions;
    ArrayList<PaymentMethod> paymentMethods;
    /**
     * Default to the first address in the list when still null; AddressSelected replaces them, and
     * performCheckout sends their ids.
     */
    Address shippingAddress;
    Address billingAddress;
    /**
     * Set only by the spinner listeners and reset to null when the matching address is
     * repopulated, so checkValidation can tell whether a choice is current.
     */
    ShippingOptions shippingOption;
    PaymentMethod paymentMethod;


    LinearLayoutManager layoutManager;
    CartListAdapter cartAdapter;
    ShippingSpinnerAdapter shippingAdapter;
    PaymentMethodSpinnerAdapter paymentsMethodAdapter;

    Discounts discounts;
    Currency currency;
    /**
     * Kept as floats and shown with String.valueOf, so a total of 25 appears as "25.0";
     * amountPayable is always recomputed by updatePriceDetails and never set elsewhere.
     */
    float discount, subTotal, shippingCost, paymentCost, amountPayable;

    /**
     * Null until a checkout reply carries an order; onActivityResult only confirms a card payment
     * when it is set.
     */
    private Order order = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        resources = getResources();
        // The listeners are attached before any adapter exists, so the first selection made by
        // populateShippingOptions or populatePaymentmethods is already caught.
        initSpinnerSelectionListener();
        // Runs before the requests so the currency labels are filled in when the first totals are
        // drawn.
        populateCurrencyCode();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Takes any cached country list first, so checkEmptyAddress can open the add-address
        // dialog without waiting for getCountryListFromServer.
        countries = AppController.getInstance().getCountries();
        if (Helper.isOnline(getActivity())) {
            getCountryListFromServer();
            getAddressListFromServer();
        } else {
            // Offline, neither countries nor addresses load, and nothing retries until the view is
            // created again.
            Helper.showNetworkError(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Refills the cached Resources if onCreateView had not set it, because updatePriceDetails
        // and the dialogs read from it.
        if(resources == null && getResources() != null){
            resources = getResources();
        }
        // The flag is set after a cash-on-delivery order succeeds, so coming back to this screen
        // after that order moves straight to the thank-you screen instead of reloading the cart.
        if (AppController.getInstance().isCompleteCheckout()) {
            toThankyouFragment();
        } else {
            // Cart and discounts reload on every resume, for example after returning from the
            // card-payment activity or another screen, so edits made elsewhere show up in the
            // totals.
            if (Helper.isOnline(getActivity())) {
                getCartListFromServer();
                getAppliedDiscounts();
            } else {
                Helper.showNetworkError(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Views are bound only in onCreateView, so the null check covers a fragment destroyed
        // before its view existed.
        if (progressLayout != null) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card-payment page's result fields go on to the order confirmation.
        if (requestCode == Constants.PAYMENT_REQUEST_CODE && data != null && order != null) {
            // getStringExtra returns null for any key the result intent lacks, and those nulls are
            // passed on into the confirm request as they are.
            confirmOrderCheckout(order, data.getStringExtra(CardPaymentActivity.CARD_NUMBER),
                    data.getStringExtra(CardPaymentActivity.AUTHORIZATION_TRANSACTION_ID),
                    data.getStringExtra(CardPaymentActivity.CAPTURE_TRANSACTION_ID));
        }
    }

    /**
     * One handler for three buttons, dispatched by view id.
     */
    @OnClick({R.id.btnChangeShippingAddress, R.id.btnChangeBillingAddress, R.id.btnProceedToPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnChangeShippingAddress:
                // The value is static, so it is shared across instances. AddressSelected applies
                // the choice to the address it names.
                chooseAddress = "ShippingAddress";
                toMyAddressFragment();
                break;
            case R.id.btnChangeBillingAddress:
                chooseAddress = "BillingAddress";
                toMyAddressFragment();
                break;
            // Placing an order needs the network, then a passing checkValidation, then one of the
            // two payment method names accepted here; any other method name only shows the
            // unsupported-method dialog.
            case R.id.btnProceedToPay:
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        // paymentMethod is non-null at this point because checkValidation returned
                        // true.
                        if (paymentMethod.getPayment_method_name().equals("Payments.CashOnDelivery")
                                || paymentMethod.getPayment_method_name().equals("Payments.PayFort")) {
                            performCheckout();
                        } else {
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Payment_Method_Not_Supported)).show();
                        }
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;
        }
    }

    /**
     * Reads the saved currency id, looks it up in AppController and writes the same label into all
     * five currency views; a null lookup also falls back to the SAR label.
     */
    private void populateCurrencyCode() {
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
        // Currency id 12 falls back to the local SAR label
        if (currency != null && currency.getId() != 12) {
            txtSubTotalCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtShippingCostCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtPaymentModeCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtDiscountCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtPayableCurrency.setText(String.valueOf(currency.getCurrency_code()));
        } else {
            txtSubTotalCurrency.setText(resources.getString(R.string.SAR));
            txtShippingCostCurrency.setText(resources.getString(R.string.SAR));
            txtPaymentModeCurrency.setText(resources.getString(R.string.SAR));
            txtDiscountCurrency.setText(resources.getString(R.string.SAR));
            txtPayableCurrency.setText(resources.getString(R.string.SAR));
        }
    }

    /**
     * Checks run in a fixed order and only the first failure shows a dialog: with both addresses
     * set but no shipping option and no payment method, only the shipping-option error appears.
     */
    private boolean checkValidation() {
        boolean isValid = false;
        if (shippingAddress != null && billingAddress != null) {
            if (shippingOption == null) {
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Shipping_Option_Error)).show();
            } else if (paymentMethod == null) {
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Payment_Mode_Error)).show();
            } else {
                isValid = true;
            }
        } else {
            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Shipping_Address_Error)).show();
        }
        return isValid;
    }

    /**
     * The address list is added on top of contentView rather than replacing it, so this fragment
     * and its fields stay alive underneath, and back returns here; commitAllowingStateLoss lets
     * the commit run even after state is saved, at the cost of the transaction not being restored.
     */
    private void toMyAddressFragment() {
        MyAddressFragment addressFragment = new MyAddressFragment(this);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.contentView, addressFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void toThankyouFragment() {
        // Network callbacks can arrive after the fragment has left its activity, so the method
        // returns without a transaction when there is no live activity or fragment manager.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        ThankyouFragment thankyouFragment = new ThankyouFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.contentView, thankyouFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void initSpinnerSelectionListener() {
        spnrShipping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from the adapter built in populateShippingOptions; the option's
                // rate becomes shippingCost and the total is redrawn at once.
                shippingOption = shippingAdapter.getItem(position);
                shippingCost = shippingOption.getRate();
                updatePriceDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnrPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same as the shipping spinner: the chosen method's fee becomes paymentCost, and
                // paymentMethod also decides the pay button's label in updatePriceDetails.
                paymentMethod = paymentsMethodAdapter.getItem(position);
                paymentCost = paymentMethod.getFee();
                updatePriceDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /*EcommerceAPI*/
    public void getCountryListFromServer() {
        // Fetches only when AppController holds no list yet; a successful reply is stored both
        // here and in AppController so later calls reuse it, and a failure leaves countries as it
        // was.
        if (AppController.getInstance().getCountries() == null) {
            ApiClient.getCountryList(Helper.getLanguageCode(getActivity())).enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                    if (response != null && response.body() != null && response.body().getCountries() != null) {
                        countries = response.body().getCountries();
                        AppController.getInstance().setCountries(countries);
                    }
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                    Log.d(TAG, "getCountryListFromServer : onFailure : " + t.getMessage());
                }
            });
        } else {
            countries = AppController.getInstance().getCountries();
        }
    }

    /**
     * Nothing is sent and the progress view stays hidden when there is no saved user token or the
     * request builder gave null.
     */
    private void performAddAddressToServer(JsonObject request) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.addNewAddress(userToken, request).enqueue(new Callback<AddAddressResponse>() {
                @Override
                public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    Log.d(TAG, "New Address Added");
                    // Retrofit calls onResponse for any HTTP reply, error statuses included, so
                    // the address list is reloaded either way and redraws the addresses through
                    // checkEmptyAddress.
                    getAddressListFromServer();
                }

                @Override
                public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "performAddAddressToServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as performAddAddressToServer, but the address id travels separately from the JSON
     * body, which is built by the same request builder.
     */
    private void performUpdateAddressToServer(int address_id, JsonObject request) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.updateAddress(userToken, address_id, request).enqueue(new Callback<AddAddressResponse>() {
                @Override
                public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    Log.d(TAG, "Address Updated");
                    getAddressListFromServer();
                }

                @Override
                public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "performUpdateAddressToServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void getAddressListFromServer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getMyAddressList(userToken).enqueue(new Callback<AddressListResponse>() {
                @Override
                public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // A code of 0 marks success; any other code or an empty body keeps the
                    // previous addressItems.
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        addressItems = response.body().getAddresses();
                    }
                    Log.d(TAG, "Get All Address");
                    // checkEmptyAddress runs after success and failure alike, so an empty or
                    // unloaded list still leads to the add-address path.
                    checkEmptyAddress();
                }

                @Override
                public void onFailure(Call<AddressListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    checkEmptyAddress();
                    Log.d(TAG, "getAddressListFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * With no addresses the user is asked to add one through AddAddressDialog, which needs the
     * country list; without that list the countries are fetched instead.
     */
    private void checkEmptyAddress() {
        if (addressItems == null || addressItems.size() == 0) {
            if (countries == null) {
                getCountryListFromServer();
            } else {
                AddAddressDialog addAddressDialog = new AddAddressDialog(getActivity(), this, null, countries);
                addAddressDialog.show();
            }
        } else {
            Log.d(TAG, "Check Address : Count:" + addressItems.size());
            // Shipping goes before billing: populateShippingAddress only enqueues the
            // shipping-option and payment-method requests, and populateBillingAddress then clears
            // paymentMethod synchronously, before those replies can run on the main thread, so the
            // reply's first payment method is what ends up selected.
            populateShippingAddress();
            populateBillingAddress();
        }
    }

    /**
     * Relies on checkValidation having run, because it reads the ids of both addresses and the
     * names of the shipping option and payment method without null checks.
     */
    private void performCheckout() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        JsonObject request = RequestModel.placeOrderRequest(
                shippingAddress.getId(),
                billingAddress.getId(),
                shippingOption.getName(),
                paymentMethod.getPayment_method_name()
        );
        if (userToken != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.performCheckout(userToken, request).enqueue(new Callback<CheckoutResponse>() {
                @Override
                public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 marks success; the payment method is read again when the reply
                        // arrives, so it reflects the spinner's selection at that moment.
                        if (response.body().getCode() == 0) {
                            if (paymentMethod != null && paymentMethod.getPayment_method_name().equals("Payments.CashOnDelivery")) {
                                order = response.body().getOrder();
                                AppController.getInstance().setCompletedOrderId(String.valueOf(order.getId()));
                                // With this flag set, onResume sends the user straight to the
                                // thank-you screen instead of reloading this cart.
                                AppController.getInstance().setCompleteCheckout(true);
                                AppController.getInstance().setCartCount(0);
                                toThankyouFragment();
                            } else if (paymentMethod != null && paymentMethod.getPayment_method_name().equals("Payments.PayFort")) {
                                // The order is kept for confirmOrderCheckout and the card-payment
                                // page opens; ActivityHome forwards its result to onActivityResult.
                                order = response.body().getOrder();
                                // The activity starts the card-payment screen, not this fragment,
                                // so the result reaches onActivityResult only through the
                                // forwarding described above; amountPayable is the total computed
                                // locally by updatePriceDetails.
                                getActivity().startActivityForResult(CardPaymentActivity.newIntent(getActivity(), order.getId(), amountPayable), Constants.PAYMENT_REQUEST_CODE);
                            } else {
                                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Payment_Method_Not_Supported)).show();
                            }
                        } else if (response.body().getCode() == 4) {
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckoutResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "performCheckout : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void getCartListFromServer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getCartList(userToken, 1, 50).enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    // Returns early when the fragment is no longer attached, since the views and
                    // getActivity are used below.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        cartItems = response.body().getCartItem();
                    }
                    // Runs on success and on a failed reply alike, so the screen redraws from
                    // whatever cartItems holds, possibly the previous list.
                    populateProductList();
                }

                @Override
                public void onFailure(Call<CartListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    populateProductList();
                    Log.d(TAG, "getCartListFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Any reply other than code 0, an empty body, or a failure clears discounts, so
     * populateAppliedDiscount sets discount to 0 and the total no longer subtracts an old amount.
     */
    private void getAppliedDiscounts() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getAppliedDiscounts(userToken, 12).enqueue(new Callback<GetAppliedDiscountsResponse>() {
                @Override
                public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            discounts = response.body().getData();
                        } else {
                            discounts = null;
                        }
                    } else {
                        discounts = null;
                    }
                    populateAppliedDiscount();
                }

                @Override
                public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    discounts = null;
                    populateAppliedDiscount();
                    Log.d(TAG, "getAppliedDiscounts : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * The amount is taken only when the response carries a discounts list; for a reply with a
     * discount amount of 3, discount becomes 3 and updatePriceDetails subtracts it from the total.
     */
    private void populateAppliedDiscount() {
        discount = 0;
        if (discounts != null && discounts.getDiscounts() != null) {
            discount = discounts.getDiscount_amount();
        }
        updatePriceDetails();
    }

    private void getShippingOptionsFromServer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        // Options depend on the shipping address id, so nothing is requested until an address is
        // chosen, and the spinner keeps its old adapter meanwhile.
        if (userToken != null && shippingAddress != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getShippingOptions(userToken, shippingAddress.getId()).enqueue(new Callback<ShippingOptionsResponse>() {
                @Override
                public void onResponse(Call<ShippingOptionsResponse> call, Response<ShippingOptionsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    Log.d(TAG, "Get Shipping Options");
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        shippingOptions = response.body().getShippingOptions();
                    }
                    // Redraws on every reply; a failed or non-zero-code reply redraws from the
                    // previous options list.
                    populateShippingOptions();
                }

                @Override
                public void onFailure(Call<ShippingOptionsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    populateShippingOptions();
                    Log.d(TAG, "getShippingOptionsFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void getPaymentMethodsFromServer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null && shippingAddress != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // Like the shipping options, the methods depend on the shipping address id; the
            // language code is sent too.
            ApiClient.getPaymentMethods(userToken, shippingAddress.getId(), Helper.getLanguageCode(getActivity())).enqueue(new Callback<PaymentMethodsResponse>() {
                @Override
                public void onResponse(Call<PaymentMethodsResponse> call, Response<PaymentMethodsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    Log.d(TAG, "Get Payment Methods");
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        paymentMethods = response.body().getPaymentMethods();
                    }
                    populatePaymentmethods();
                }

                @Override
                public void onFailure(Call<PaymentMethodsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    populatePaymentmethods();
                    Log.d(TAG, "getPaymentMethodsFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * A new adapter is built on every call and position 0 is selected so the listener records the
     * first option and its rate; with no options the spinner is emptied and shippingOption stays
     * as populateShippingAddress left it.
     */
    private void populateShippingOptions() {
        if (shippingOptions != null && shippingOptions.size() > 0) {
            shippingAdapter = new ShippingSpinnerAdapter(getActivity(), shippingOptions);
            spnrShipping.setAdapter(shippingAdapter);
            spnrShipping.setSelection(0);
        } else {
            spnrShipping.setAdapter(null);
        }
        // Runs even with no options, so the total drops any shipping cost cleared earlier.
        updatePriceDetails();
    }

    private void populatePaymentmethods() {
        // Same pattern as populateShippingOptions; selecting position 0 refills paymentMethod
        // after populateBillingAddress cleared it.
        if (paymentMethods != null && paymentMethods.size() > 0) {
            paymentsMethodAdapter = new PaymentMethodSpinnerAdapter(getActivity(), paymentMethods);
            spnrPaymentMode.setAdapter(paymentsMethodAdapter);
            spnrPaymentMode.setSelection(0);
        } else {
            spnrPaymentMode.setAdapter(null);
        }
        updatePriceDetails();
    }

    /**
     * Rebuilds every figure from the fields, so call order does not matter. Example: two lines of
     * 2 × 10.5 give subTotal 42; with shippingCost 5, paymentCost 2 and discount 3, amountPayable
     * is 42 + 5 + 2 − 3 = 46.
     */
    private void updatePriceDetails() {
        subTotal = 0;
        if (cartItems != null) {
            for (CartItem item : cartItems) {
                // Line total is quantity times the product's unit price; a null cartItems leaves
                // the subtotal at 0.
                subTotal += item.getQuantity() * item.getProduct().getPrice();
            }
        }
        amountPayable = subTotal + shippingCost + paymentCost - discount;
        txtDiscount.setText(String.valueOf(discount));
        txtSubTotal.setText(String.valueOf(subTotal));
        // The cost views are written every time, so a zero shipping cost or fee replaces the
        // previous choice's amount.
        txtShippingCost.setText(String.valueOf(shippingCost));
        txtPaymentModeCost.setText(String.valueOf(paymentCost));
        // The label is reset on every call and then changed only for the cash-on-delivery method,
        // so switching away from it restores the pay label.
        btnProceedToPay.setText(resources.getString(R.string.PROCEED_TO_PAY));
        if (paymentMethod != null && paymentMethod.getPayment_method_name().equals("Payments.CashOnDelivery")) {
            btnProceedToPay.setText(resources.getString(R.string.PLACE_ORDER));
        }
        txtAmountPayable.setText(String.valueOf(amountPayable));
    }

    /**
     * Each call builds a fresh adapter but keeps the user's place: findFirstVisibleItemPosition
     * gives −1 on an empty list, and scrollPos > 0 skips both −1 and 0. With the first visible row
     * at 3 and 5 items, the list scrolls back to row 3.
     */
    private void populateProductList() {
        if (cartItems != null && cartItems.size() > 0) {
            // The cart count in AppController follows the loaded line count, so other screens see
            // the same number.
            AppController.getInstance().setCartCount(cartItems.size());
            int scrollPos = 0;
            if (layoutManager != null) {
                scrollPos = layoutManager.findFirstVisibleItemPosition();
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (cartItems != null && cartItems.size() > 0) {
                cartAdapter = new CartListAdapter(getActivity(), this, cartItems);
                recyclerView.invalidate();
                recyclerView.setAdapter(cartAdapter);
                if (scrollPos > 0 && cartItems.size() > scrollPos) {
                    recyclerView.scrollToPosition(scrollPos);
                }
                cartAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            AppController.getInstance().setCartCount(0);
            // An empty cart leaves checkout by popping the back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
        updatePriceDetails();
        getAppliedDiscounts();    //For Update Price Details
    }

    /**
     * Keeps a chosen address and falls back to the first list entry only when none is set. The
     * text has the shape "first last \naddress1, address2 country, state, city, zip", where
     * address2, state, city and zip are added only when present.
     */
    private void populateShippingAddress() {
        if (addressItems != null && addressItems.size() > 0 && shippingAddress == null) {
            shippingAddress = addressItems.get(0);
        }
        if (shippingAddress != null) {
            String fullname = shippingAddress.getFirst_name() + " " + shippingAddress.getLast_name();
            String full_address = shippingAddress.getAddress1();
            if (shippingAddress.getAddress2() != null && shippingAddress.getAddress2().trim().length() > 0) {
                full_address += ", " + shippingAddress.getAddress2();
            }
            String full_area = "";
            // The country comes from AppController's cache and the state is looked up inside it;
            // without a country neither name is shown.
            Country addressCountry = AppController.getInstance().getCountry(shippingAddress.getCountry_id());
            State addressState = getState(addressCountry, shippingAddress.getState_province_id());
            if (addressCountry != null) {
                full_area = addressCountry.getName();
                if (addressState != null) {
                    full_area += ", " + addressState.getName();
                }
            }
            if (shippingAddress.getCity() != null && shippingAddress.getCity().trim().length() > 0) {
                full_area += ", " + shippingAddress.getCity();
            }
            String address = fullname + " " + "\n" +
                    full_address + " " +
                    (shippingAddress.getZip_postal_code() != null && shippingAddress.getZip_postal_code().trim().length() > 0 ? (full_area + ", " + shippingAddress.getZip_postal_code()) : full_area);
            txtShippingAddress.setText(address);
            Log.d(TAG, "Selected Address : " + address);
            txtShippingAddress.setVisibility(View.VISIBLE);
        } else {
            txtShippingAddress.setVisibility(View.GONE);
        }
        // Clears the old option and its rate before the new address's options load, so the total
        // never carries a rate from another address.
        shippingCost = 0;
        shippingOption = null;
        //Get Address Specific - Shipping Options
        getShippingOptionsFromServer();
        // Payment methods also depend on the shipping address, so they are reloaded here as well.
        getPaymentMethodsFromServer();
    }

    /**
     * Same default and text shape as populateShippingAddress, but it starts no requests.
     */
    private void populateBillingAddress() {
        if (addressItems != null && addressItems.size() > 0 && billingAddress == null) {
            billingAddress = addressItems.get(0);
        }
        if (billingAddress != null) {
            String fullname = billingAddress.getFirst_name() + " " + billingAddress.getLast_name();
            String full_address = billingAddress.getAddress1();
            if (billingAddress.getAddress2() != null && billingAddress.getAddress2().trim().length() > 0) {
                full_address += ", " + billingAddress.getAddress2();
            }
            String full_area = "";
            Country addressCountry = AppController.getInstance().getCountry(billingAddress.getCountry_id());
            State addressState = getState(addressCountry, billingAddress.getState_province_id());
            if (addressCountry != null) {
                full_area = addressCountry.getName();
                if (addressState != null) {
                    full_area += ", " + addressState.getName();
                }
            }
            if (billingAddress.getCity() != null && billingAddress.getCity().trim().length() > 0) {
                full_area += ", " + billingAddress.getCity();
            }
            String address = fullname + " " + "\n" +
                    full_address + " " +
                    (billingAddress.getZip_postal_code() != null && billingAddress.getZip_postal_code().trim().length() > 0 ? (full_area + ", " + billingAddress.getZip_postal_code()) : full_area);
            txtBillingAddress.setText(address);
        } else {
            txtBillingAddress.setVisibility(View.GONE);
        }
        // Clearing the method and fee forces a fresh selection, which comes from the next
        // payment-method reply or from populatePaymentmethods in AddressSelected.
        paymentCost = 0;
        paymentMethod = null;
    }

    /**
     * Linear search over the country's states by id; returns null when the country or its state
     * list is missing or no id matches.
     */
    private State getState(Country country, int state_province_id) {
        if (country != null && country.getStates() != null) {
            for (State state : country.getStates()) {
                if (state.getId() == state_province_id) {
                    return state;
                }
            }
        }
        return null;
    }

    private void updateCartItem(CartItem item) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        // A quantity of 0 or less is never sent; any reply reloads the cart, which rebuilds the
        // list and totals from the server's copy.
        if (userToken != null && item.getQuantity() > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.updateCartItem(userToken, item.getId(), item.getQuantity()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "updateCartItem : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * The order parameter is the one kept by performCheckout and handed over by onActivityResult;
     * any reply records that order id, zeroes the cart count and opens the thank-you screen.
     */
    private void confirmOrderCheckout(Order order, String card_number, String authorization_transaction_id, String capture_transaction_id) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        JsonObject request = RequestModel.getConfirmOrderRequest(order.getId(), card_number, authorization_transaction_id, capture_transaction_id);
        if (userToken != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.confirmOrder(userToken, request).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    AppController.getInstance().setCompletedOrderId(String.valueOf(order.getId()));
                    AppController.getInstance().setCartCount(0);
                    toThankyouFragment();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "confirmOrderCheckout : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void deleteCartItem(CartItem item) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        // Any reply reloads the cart; if that leaves the cart empty, populateProductList pops this
        // screen.
        if (userToken != null && item != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.deleteCartItem(userToken, item.getId()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "deleteCartItem : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * As on the cart screen: the product goes to the wish list with a quantity of 1, then the cart
     * line is deleted, which reloads the list and the price details.
     */
    private void moveProductToWishlist(CartItem item) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        // The wish-list request is built with the add-to-cart builder, using the product id, a
        // quantity of 1 and the line's product attributes.
        JsonObject request = RequestModel.getAddToCartRequest(item.getProduct().getId(), 1, item.getProductAttributes());
        if (userToken != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.addToWishList(userToken, request).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Deletion starts only from onResponse, so a failed wish-list call leaves the
                    // cart line in place.
                    deleteCartItem(item);
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "moveProductToWishlist : onFailure : " + t.getMessage());
                }
            });
        }
    }

    @Override
    public void IncreaseCount(CartItem item) {
        // The adapter's item is changed in place before the request, and the cart reload
        // afterwards replaces it with the server's values.
        item.setQuantity(item.getQuantity() + 1);
        updateCartItem(item);
    }

    @Override
    public void DecreaseCount(CartItem item) {
        // The quantity never goes below 1: at 1 the item is left unchanged and the update is still
        // sent with quantity 1.
        int quantity = item.getQuantity() - 1;
        if (quantity >= 1) {
            item.setQuantity(quantity);
        }
        updateCartItem(item);
    }

    @Override
    public void MoveToWishList(CartItem item) {
        if (item != null)
            moveProductToWishlist(item);
    }

    @Override
    public void DeleteProduct(CartItem item) {
        deleteCartItem(item);
    }

    @Override
    public void ProductSelected(CartItem item) {

    }

    @Override
    public void AddressSelected(Address address) {
        // The chosen address replaces only the one whose CHANGE button was pressed. A new shipping
        // address reloads the shipping options and payment methods; a new billing address clears
        // the payment method, so the loaded methods are shown again to select one.
        if ("ShippingAddress".equals(chooseAddress)) {
            shippingAddress = address;
            populateShippingAddress();
        } else if ("BillingAddress".equals(chooseAddress)) {
            billingAddress = address;
            populateBillingAddress();
            populatePaymentmethods();
        }
    }

    @Override
    public void NewAddress(String first_name, String last_name, String phone_country_code, String phone_number,
                           String email, String address1, String address2, int country_id,
                           int state_province_id, String city, String zip_postal_code) {
        // Builds the JSON body from the dialog fields and sends it; a successful add reloads the
        // address list.
        JsonObject jsonObject = RequestModel.getAddNewAddressRequest(
                first_name, last_name, phone_country_code, phone_number,
                email, address1, address2, country_id,
                state_province_id, city, zip_postal_code);
        performAddAddressToServer(jsonObject);
    }

    @Override
    public void UpdateAddress(int address_id, String first_name, String last_name, String phone_country_code, String phone_number,
                              String email, String address1, String address2, int country_id,
                              int state_province_id, String city, String zip_postal_code) {
        // Reuses the add-address builder for the body, while the address id is passed on
        // separately to the update call.
        JsonObject jsonObject = RequestModel.getAddNewAddressRequest(
                first_name, last_name, phone_country_code, phone_number,
                email, address1, address2, country_id,
                state_province_id, city, zip_postal_code);
        performUpdateAddressToServer(address_id, jsonObject);
    }

    @Override
    public void DeleteAddress(Address address) {

    }

    @Override
    public void EditAddress(Address address) {

    }
}
