package com.velvivia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.CountrySpinnerAdapter;
import com.velvivia.adapter.CountrycodeSpinnerAdapter;
import com.velvivia.adapter.StateSpinnerAdapter;
import com.velvivia.interfaces.AddressActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.Country;
import com.velvivia.models.State;
import com.velvivia.models.User;
import com.velvivia.utils.GPSTracker;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddAddressDialog extends Dialog implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener {

    Button btnAddAddress;
    EditText edtTxtFirstName, edtTxtLastName, edtTxtEmail, edtTxtPhone, edtTxtAddressLine1, edtTxtAddressLine2, edtTxtZip;
    Spinner spnrCountryCode, spnrCountry, spnrState;
    ImageView imgClose;

    Context activity;
    /**
     * Receives the collected values; nothing in this dialog talks to a server itself.
     */
    AddressActionListener listener;
    CountrySpinnerAdapter countryAdapter;
    StateSpinnerAdapter stateAdapter;
    CountrycodeSpinnerAdapter countryCodeAdapter;
    /**
     * Null means add mode; non-null means edit mode, and its id is passed back on update.
     */
    Address address;
    /**
     * One list backs both the country and phone-code spinners, so an index into it is a position
     * in either spinner.
     */
    ArrayList<Country> countries;
    ArrayList<State> states;
    /**
     * Current selections, written by the spinner listeners and read on submit for the ids and the
     * phone code.
     */
    Country phoneCountry, addressCountry;
    State state;

    ScrollView scrollView;

    MapView mMapView;
    GoogleMap googleMap;
    Location addressLocation;
    GPSTracker gpsTracker;

    public AddAddressDialog(Context context, AddressActionListener addressActionListener, Address address, ArrayList<Country> countries) {
        super(context);
        this.activity = context;
        this.listener = addressActionListener;
        this.address = address;
        this.countries = countries;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requesting the window feature fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_address);
        // A transparent decor lets the layout's own background show; the width stretches to the
        // screen while the height wraps the form.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        // Created before populateAddressDetails, which reads it through populateUserAddress.
        gpsTracker = new GPSTracker(activity);

        scrollView = findViewById(R.id.scrollView);
        edtTxtFirstName = findViewById(R.id.edtTxtFirstName);
        edtTxtLastName = findViewById(R.id.edtTxtLastName);
        edtTxtEmail = findViewById(R.id.edtTxtEmail);
        edtTxtPhone = findViewById(R.id.edtTxtPhone);
        edtTxtAddressLine1 = findViewById(R.id.edtTxtAddressLine1);
        edtTxtAddressLine2 = findViewById(R.id.edtTxtAddressLine2);
        edtTxtZip = findViewById(R.id.edtTxtZip);
        spnrCountryCode = findViewById(R.id.spnrCountryCode);
        spnrCountry = findViewById(R.id.spnrCountry);
        spnrState = findViewById(R.id.spnrState);

        // Listeners are attached before any adapter is set, so the selections made in
        // populateCountrySpinner and populateCountryCodeSpinner reach them and fill
        // addressCountry, states and phoneCountry.
        initSpinnerSelectionListener();

        imgClose = findViewById(R.id.imgClose);
        btnAddAddress = findViewById(R.id.btnAddAddress);
        mMapView = findViewById(R.id.mapView);

        imgClose.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);


        // A MapView outside a fragment needs its lifecycle forwarded by hand; without onResume
        // here the map does not draw.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();

        try {
            // Prepares the Maps library before use; a failure is only logged and map loading still
            // goes ahead.
            MapsInitializer.initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Map loading is asynchronous, so googleMap is still null during populateAddressDetails
        // below; onMapReady repeats the camera move once the map exists.
        mMapView.getMapAsync(this);

        populateAddressDetails();


    }

    /** A dismissed dialog stops here: the MapView gets the rest of its lifecycle calls. */
    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onPause();
        mMapView.onDestroy();
    }

    private void populateAddressDetails() {
        // Edit mode resolves country, state and phone country from the stored ids and code before
        // the spinners are built, so they open on those items.
        if (address != null) {
            // Country and state are looked up by id; if either stays null, the spinners fall back
            // to the user's country or city.
            addressCountry = AppController.getInstance().getCountry(address.getCountry_id());
            state = getState(addressCountry, address.getState_province_id());
            phoneCountry = getCountryFromCountryCode(address.getPhone_country_code());

            edtTxtFirstName.setText(address.getFirst_name());
            edtTxtLastName.setText(address.getLast_name());
            edtTxtEmail.setText(address.getEmail());
            edtTxtPhone.setText(address.getPhone_number());
            edtTxtAddressLine1.setText(address.getAddress1());
            edtTxtAddressLine2.setText(address.getAddress2());
            edtTxtZip.setText(address.getZip_postal_code());
            populateAddressLocation();
            btnAddAddress.setText(activity.getString(R.string.UPDATE_ADDRESS));
        } else {
            User user = AppController.getInstance().getLoggedInUser();
            if (user != null) {
                edtTxtFirstName.setText(user.getFirst_name());
                edtTxtLastName.setText(user.getLast_name());
                edtTxtEmail.setText(user.getEmail());
                edtTxtPhone.setText(user.getPhone());
                populateUserAddress();
            }
        }


        populateCountrySpinner();
        populateCountryCodeSpinner();
    }

    /**
     * Returns the first country whose code equals the given one, or null; with duplicate codes the
     * earlier list entry wins.
     */
    private Country getCountryFromCountryCode(String countryCode) {
        if (countryCode != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountryCode().equals(countryCode))
                    return countries.get(i);
            }
            return null;
        } else
            return null;
    }


    private void initSpinnerSelectionListener() {
        spnrCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a country replaces the state list; populateStateSpinner then reselects
                // the previous state by id, or index 0 if the new list lacks it.
                addressCountry = countryAdapter.getItem(i);
                states = addressCountry.getStates();
                populateStateSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires for programmatic selections too, so state tracks the item the spinner
                // shows.
                state = stateAdapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                phoneCountry = countryCodeAdapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void populateCountrySpinner() {
        if (countries != null && countries.size() > 0) {
            countryAdapter = new CountrySpinnerAdapter(activity, countries);
            spnrCountry.setAdapter(countryAdapter);
            // A country resolved earlier is selected by id; otherwise the user's country from
            // AppController is chosen, and index 0 if neither matches.
            if (addressCountry != null)
                spnrCountry.setSelection(getCountryPosition(addressCountry));
            else
                spnrCountry.setSelection(findUserCountryPosition());
        } else {
            spnrCountry.setAdapter(null);
        }
    }

    private void populateCountryCodeSpinner() {
        if (countries != null && countries.size() > 0) {
            countryCodeAdapter = new CountrycodeSpinnerAdapter(activity, countries);
            spnrCountryCode.setAdapter(countryCodeAdapter);
            // Same fallback order as the country spinner: the saved phone country, then the user's
            // country, then index 0.
            if (phoneCountry != null)
                spnrCountryCode.setSelection(getCountryPosition(phoneCountry));
            else
                spnrCountryCode.setSelection(findUserCountryPosition());
        } else {
            spnrCountryCode.setAdapter(null);
        }
    }

    private void populateStateSpinner() {
        if (states != null && states.size() > 0) {
            stateAdapter = new StateSpinnerAdapter(activity, states);
            spnrState.setAdapter(stateAdapter);
            if (state != null)
                spnrState.setSelection(getStatePosition());
            else
                spnrState.setSelection(findUserCityPosition());
        } else {
            // With no states the selection is cleared, so checkValidation reports the state error
            // for this country.
            spnrState.setAdapter(null);
            state = null;
        }
    }

    /**
     * Returns the index of the country with the same id, or 0 when there is no match or an input
     * is null. Example: ids [3, 7, 9] and a country with id 7 give 1.
     */
    private int getCountryPosition(Country selectedCountry) {
        if (selectedCountry != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == selectedCountry.getId()) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Reads the states field, which the country listener sets before calling populateStateSpinner;
     * no match gives 0.
     */
    private int getStatePosition() {
        if (state != null) {
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getId() == state.getId()) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Searches only the given country's states, so a state id from another country yields null.
     */
    private State getState(Country addressCountry, int state_province_id) {
        if (addressCountry != null && addressCountry.getStates() != null)
            for (State stateItem : addressCountry.getStates()) {
                if (stateItem.getId() == state_province_id)
                    return stateItem;
            }
        return null;
    }

    private int findUserCountryPosition() {
        Country userCountry = AppController.getInstance().getUserCountry();
        if (userCountry != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == userCountry.getId()) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }

    /**
     * Compares state names with the user's city, ignoring case: for the city "north" and states
     * ["South", "North"] it returns 1; no match gives 0.
     */
    private int findUserCityPosition() {
        String userCity = AppController.getInstance().getUserCity();
        if (userCity != null && states != null) {
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getName().toLowerCase().equals(userCity.toLowerCase())) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }

    @Override
    public void onClick(View view) {
        // The dialog closes only after a successful submit; being offline or failing validation
        // leaves it open with the form intact.
        switch (view.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.btnAddAddress:
                if (Helper.isOnline(activity)) {
                    if (checkValidation()) {
                        // address decides the call: null adds a new address, otherwise the
                        // existing id is updated.
                        if (address == null)
                            performAddAddressToServer();
                        else
                            performEditAddressToServer();
                        dismiss();
                    }
                } else
                    Helper.showNetworkError(activity);
        }
    }

    public boolean checkValidation() {
        // Country and state are checked first, stopping at the first missing one with a single
        // message dialog, before any field rules run.
        if (addressCountry == null) {
            CommonDialog_Ok ok = new CommonDialog_Ok(activity, activity.getResources().getString(R.string.Country_Error));
            ok.show();
            return false;
        } else if (state == null) {
            CommonDialog_Ok ok = new CommonDialog_Ok(activity, activity.getResources().getString(R.string.State_Error));
            ok.show();
            return false;
        }
        // Required fields must hold at least one character
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();
        validationObjects.add(new ValidationObject(edtTxtFirstName, 1, true, R.string.First_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtLastName, 1, true, R.string.Last_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtEmail, 1, true, R.string.Email_Error));
        // Email gets two rules: the length rule above and this one, built with the other
        // constructor, for the Email_Invalid message.
        validationObjects.add(new ValidationObject(edtTxtEmail, true, R.string.Email_Invalid));
        validationObjects.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));
        validationObjects.add(new ValidationObject(edtTxtAddressLine1, 1, true, R.string.Address_Error));

        // Returns false if any rule fails; how the messages appear is left to ViewsValidation.
        return ViewsValidation.getInstance().validate(activity, validationObjects);

    }

    private void performAddAddressToServer() {

        String firstName = edtTxtFirstName.getText().toString().trim();
        String lastName = edtTxtLastName.getText().toString().trim();
        String email = edtTxtEmail.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        String address1 = edtTxtAddressLine1.getText().toString().trim();
        // An optional field that is empty before trimming becomes a single space, while
        // whitespace-only text trims to an empty string. Example: zip "" gives " ", and zip "  "
        // gives "".
        String address2 = edtTxtAddressLine2.getText().toString() != null && !edtTxtAddressLine2.getText().toString().isEmpty() ?
                edtTxtAddressLine2.getText().toString().trim() : " ";
        String zipCode = edtTxtZip.getText().toString() != null && !edtTxtZip.getText().toString().isEmpty() ?
                edtTxtZip.getText().toString().trim() : " ";


        // A single space fills the argument between the state id and the zip code.
        listener.NewAddress(firstName, lastName, phoneCountry.getCountryCode(), phone, email, address1, address2, addressCountry.getId(), state.getId(), " ", zipCode);
    }

    private void performEditAddressToServer() {

        String firstName = edtTxtFirstName.getText().toString().trim();
        String lastName = edtTxtLastName.getText().toString().trim();
        String email = edtTxtEmail.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        String address1 = edtTxtAddressLine1.getText().toString().trim();
        String address2 = edtTxtAddressLine2.getText().toString() != null && !edtTxtAddressLine2.getText().toString().isEmpty() ?
                edtTxtAddressLine2.getText().toString().trim() : " ";
        String zipCode = edtTxtZip.getText().toString() != null && !edtTxtZip.getText().toString().isEmpty() ?
                edtTxtZip.getText().toString().trim() : " ";


        // Same argument order as NewAddress, with the stored address id first.
        listener.UpdateAddress(address.getId(), firstName, lastName, phoneCountry.getCountryCode(), phone, email, address1, address2, addressCountry.getId(), state.getId(), " ", zipCode);
    }


    @Override
    public void onCameraIdle() {
        // The target is read on the main thread before the worker starts, since the map may only
        // be used from that thread.
        final LatLng latLng = googleMap.getCameraPosition().target;
        // The geocoder blocks, so it runs off the main thread and the text is set back on it.
        new Thread() {
            public void run() {
                final String address = getLocationAddress(latLng.latitude, latLng.longitude);
                if (address != null)
                    edtTxtAddressLine1.post(new Runnable() {
                        public void run() {
                            edtTxtAddressLine1.setText(address);
                        }
                    });
            }
        }.start();
    }

    @Override
    public void onCameraMove() {

        // Stops the ScrollView from intercepting the drag, so the map scrolls instead of the form
        // while the camera moves.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        try {
            // Stored before positioning, since animateMapToAddressLocation does nothing while
            // googleMap is null.
            this.googleMap = googleMap;
            googleMap.setOnCameraMoveListener(this);
            googleMap.setOnCameraIdleListener(this);

            // Repeats the positioning done in populateAddressDetails, now that a map exists to
            // animate.
            if (address == null)
                populateUserAddress();
            else
                populateAddressLocation();


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void populateAddressLocation() {
        if (address != null) {
            addressLocation = getLocationFromAddress(address.getAddress1());
            if (addressLocation != null)
                animateMapToAddressLocation();
        }
    }

    public void populateUserAddress() {


        // GPS only overwrites addressLocation when a fix is available; otherwise any earlier
        // location is kept.
        if (gpsTracker != null && gpsTracker.canGetLocation())
            addressLocation = gpsTracker.getLocation();

        if (addressLocation != null) {
            String address = getLocationAddress(addressLocation.getLatitude(), addressLocation.getLongitude());
            if (address != null)
                edtTxtAddressLine1.setText(address);
        }

        // Does nothing while the map or the location is missing.
        animateMapToAddressLocation();
    }

    private void animateMapToAddressLocation() {
        if (addressLocation != null && googleMap != null) {
            LatLng midPoint = new LatLng(addressLocation.getLatitude(), addressLocation.getLongitude());
            // Centres on the location at zoom 15, animated over 2000 ms by flyTo.
            CameraPosition position = new CameraPosition.Builder().target(midPoint).zoom(15)
                    .build();

            flyTo(googleMap, position, 2000);
        }
    }

    private void flyTo(GoogleMap googleMap, CameraPosition target, int duration) {
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(target);
        // No callback is passed, so nothing runs when the animation finishes or is cancelled.
        googleMap.animateCamera(update, duration, null);
    }

    public String getLocationAddress(double latCurrent, double lngCurrent) {

        // Every point but 0, 0 (no location) is geocoded.
        if (latCurrent != 0 || lngCurrent != 0) {
            Log.d("location address", "current" + latCurrent + " " + lngCurrent);
            try {

                Geocoder geocoder = new Geocoder(activity,
                        Locale.getDefault());
                // Only one match is requested, and only its first address line is returned; an
                // empty result throws on get(0) and ends as null.
                List<android.location.Address> addresses = geocoder.getFromLocation(latCurrent, lngCurrent, 1);

                android.location.Address address = addresses.get(0);

                return address.getAddressLine(0);
            } catch (Exception e) {
                e.printStackTrace(); // getFromLocation() may sometimes fail
                Log.d("location address", "Canont get Address!");
                return null;
            }

        }
        else
            return null;

    }


    /**
     * Forward-geocodes free text into a Location with the first result's coordinates; null text,
     * no match or a geocoder error give null.
     */
    public Location getLocationFromAddress(String addressText) {

        if (addressText != null) {
            Location location;
            try {

                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                List<android.location.Address> addresses = geocoder.getFromLocationName(addressText, 1);

                location = new Location("");//provider name is unecessary
                location.setLatitude(addresses.get(0).getLatitude());
                location.setLongitude(addresses.get(0).getLongitude());
                return location;
            } catch (Exception e) {
                e.printStackTrace(); // getFromLocationName() may sometimes fail
                Log.d("location address", "Canont get Address!");
                return null;
            }

        } else
            return null;

    }

}
