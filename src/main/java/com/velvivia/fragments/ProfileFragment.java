/*
 * Profile editing screen. On creation it fills the form from the cached logged-in user. When
 * online and a token exists, it then fetches the profile, stores it back through AppController and
 * refills the form. Save validates the names, phone and selected phone country and posts them; on
 * success it saves the names in AppSettings and fetches the profile again. The camera and gallery
 * buttons register this fragment with ActivityHome, which delivers the chosen image to
 * mediaSelected, where it is shown, encoded and uploaded in its own request.
 */
package com.velvivia.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.velvivia.ActivityHome;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.CountrycodeSpinnerAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.UserProfileResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.models.Country;
import com.velvivia.models.User;
import com.velvivia.utils.CircleTransform;
import com.velvivia.utils.Constants;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the logged-in user's details for editing and saves them; the profile photo is taken with
 * the camera or picked from the gallery and sent at once.
 */
public class ProfileFragment extends Fragment implements ActivityHome.MediaSelectedListener {

    /**
     * Log tag used by the lifecycle and failure messages below.
     */
    public static final String TAG = "Velvivia -> " + ProfileFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.imgProfilePic)
    ImageView imgProfilePic;
    @BindView(R.id.edtTxtFirstName)
    EditText edtTxtFirstName;
    @BindView(R.id.edtTxtLastName)
    EditText edtTxtLastName;
    @BindView(R.id.txtEmail)
    TextView txtEmail;
    @BindView(R.id.spnrCountryCode)
    Spinner spnrCountryCode;
    @BindView(R.id.edtTxtPhone)
    EditText edtTxtPhone;

    View rootView;
    private Resources resources;

    /**
     * Current profile: first the cached user, later the server copy. It may be null, and every
     * reader checks for that.
     */
    User user;
    CountrycodeSpinnerAdapter countryCodeAdapter;
    /**
     * Country list from AppController, read by getCountryCodePosition when choosing the selection.
     */
    ArrayList<Country> countries;
    /**
     * Phone country sent on save. It is set both when the spinner is filled and on each user
     * selection, and checkValidation refuses to save while it is null.
     */
    Country phoneCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);
        resources = getResources();

        // The listener is attached before any adapter exists; it reads countryCodeAdapter only
        // when a selection event arrives.
        initSpinnerSelectionListener();
        // The cached user fills the form at once; the server copy replaces it when it arrives.
        // Loaded here, not in onResume, so returning from the camera keeps unsaved edits.
        user = AppController.getInstance().getLoggedInUser();
        populateUserDetails();
        if (Helper.isOnline(getActivity())) {
            getUserDetailsFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Single handler for the three buttons bound here, told apart by view id.
     */
    @OnClick({R.id.btnCamera, R.id.btnGallery, R.id.btnSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCamera:
                startCamera();
                break;
            case R.id.btnGallery:
                startGallery();
                break;
            case R.id.btnSave:
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        performUpdateProfile();
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;
        }
    }

    /**
     * ActivityHome reads the photo from Constants.imagePath and hands it to the registered
     * listener, so both are set before the camera starts.
     */
    private void startCamera() {
        ((ActivityHome) getActivity()).setOnMediaSelectedListener(this);

        // getExternalFilesDir returns null when shared storage is unavailable, so in that case the
        // photo goes to internal storage.
        File imageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (imageDir == null) {
            imageDir = getActivity().getFilesDir();
        }
        // A timestamped name gives each capture its own file: profile_, then the current
        // milliseconds, then .jpg.
        File imageFile = new File(imageDir, "profile_" + System.currentTimeMillis() + ".jpg");
        Constants.imagePath = imageFile.getAbsolutePath();
        Constants.imageUri = Uri.fromFile(imageFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.imageUri);
        // Started from the activity, not the fragment, so the result arrives in ActivityHome with
        // the capture request code.
        getActivity().startActivityForResult(intent, Constants.CAPTURE_IMAGE_PHOTO_REQUEST_CODE);
    }

    /**
     * Same hand-off as the camera, but no file is prepared; the picked image comes from the media
     * store.
     */
    private void startGallery() {
        ((ActivityHome) getActivity()).setOnMediaSelectedListener(this);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, Constants.ATTATCH_IMAGE_PHOTO_REQUEST_CODE);
    }

    /**
     * Called by ActivityHome with the taken or picked image. The preview changes even offline, but
     * the upload happens only when online and is not retried later.
     */
    @Override
    public void mediaSelected(Bitmap bitmap) {
        // Encoded before the round copy is made, since the transformation may recycle its source.
        String profileImage = encodeImage(bitmap);
        // CircleTransform crops the preview to a circle, matching the server image loaded in
        // populateUserDetails.
        imgProfilePic.setImageBitmap(new CircleTransform().transform(bitmap));

        if (Helper.isOnline(getActivity())) {
            performUpdateProfileImage(profileImage);
        } else {
            Helper.showNetworkError(getActivity());
        }
    }

    /**
     * The server takes the photo as a base64 JPEG in the profileImage form field.
     */
    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Compresses at JPEG quality 90 and encodes with NO_WRAP, so the result is one base64
        // string with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    private void initSpinnerSelectionListener() {
        spnrCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's item at the chosen position becomes the country sent on save.
                phoneCountry = countryCodeAdapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Writes the user's fields into the form and loads the photo, falling back to the avatar
     * drawable when there is no user or no image URL, then refreshes the country spinner. It runs
     * again after each server fetch, so it overwrites anything typed in the meantime.
     */
    private void populateUserDetails() {
        if (user != null) {
            edtTxtFirstName.setText(user.getFirst_name());
            edtTxtLastName.setText(user.getLast_name());
            txtEmail.setText(user.getEmail());
            edtTxtPhone.setText(user.getPhone());

            // A null or empty URL shows the avatar instead of attempting a load.
            if (user.getProfile_image_url() != null && !user.getProfile_image_url().isEmpty()) {
                // Caches are bypassed so a newly uploaded photo shows instead of the old one.
                Picasso.with(getActivity()).load(user.getProfile_image_url())
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .transform(new CircleTransform())
                        .into(imgProfilePic);
            } else {
                imgProfilePic.setImageResource(R.drawable.avatar);
            }
        } else {
            imgProfilePic.setImageResource(R.drawable.avatar);
        }
        // The spinner is rebuilt every time, so after a server fetch the selection follows the
        // fetched phone country code.
        populateCountryCodeSpinner();
    }

    /**
     * Selects the user's phone country code, else the user's own country, else the first entry.
     */
    private void populateCountryCodeSpinner() {
        countries = AppController.getInstance().getCountries();
        // With no countries the spinner is emptied and phoneCountry keeps its earlier value; on
        // the first call that may still be null, which blocks saving.
        if (countries != null && countries.size() > 0) {
            countryCodeAdapter = new CountrycodeSpinnerAdapter(getActivity(), countries);
            spnrCountryCode.setAdapter(countryCodeAdapter);
            // phoneCountry is set here as well as through the listener, so it holds a value even
            // before any selection event fires.
            int position = getCountryCodePosition();
            phoneCountry = countries.get(position);
            spnrCountryCode.setSelection(position);
        } else {
            spnrCountryCode.setAdapter(null);
        }
    }

    /**
     * Returns the first index whose country code equals the user's phone country code, otherwise
     * the first index whose id matches AppController's user country, otherwise 0. For example,
     * with no phone code and the user's country at index 4, it returns 4. The only caller runs it
     * with a non-empty list, so 0 is a valid index.
     */
    private int getCountryCodePosition() {
        if (user != null && user.getPhone_country_code() != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (user.getPhone_country_code().equals(countries.get(i).getCountryCode())) {
                    return i;
                }
            }
        }
        Country userCountry = AppController.getInstance().getUserCountry();
        if (userCountry != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == userCountry.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The field rules run first, and the country check runs only when they all pass, so only one
     * kind of message shows.
     */
    public boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();
        validationObjects.add(new ValidationObject(edtTxtFirstName, 1, true, R.string.First_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtLastName, 1, true, R.string.Last_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));

        if (!ViewsValidation.getInstance().validate(getActivity(), validationObjects)) {
            return false;
        }
        if (phoneCountry == null) {
            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Country_Empty_Error)).show();
            return false;
        }
        return true;
    }

    /**
     * Without a saved token no request is made and the cached details stay on screen.
     */
    private void getUserDetailsFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (token == null) {
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.getUserProfile(token).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                progressLayout.setVisibility(View.GONE);
                // A missing response or body is treated like a server error and leaves the form as
                // it is.
                if (response == null || response.body() == null) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    return;
                }

                if (response.body().getCode() == 0) {
                    // The fetched user replaces both this fragment's copy and the one handed to
                    // AppController, then refills the form.
                    user = response.body().getUser();
                    AppController.getInstance().setUser(user);
                    populateUserDetails();
                } else {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                Log.d(TAG, "getUserDetailsFromServer : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Runs only after checkValidation, so phoneCountry is not null here. The request carries the
     * edited names and phone, plus the stored currency id, the app language code and the user's
     * existing country.
     */
    private void performUpdateProfile() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        final String firstName = edtTxtFirstName.getText().toString().trim();
        final String lastName = edtTxtLastName.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        // The user's country stays as it is; only the fields on this screen change.
        Country country = user != null ? AppController.getInstance().getCountry(user.getCountry_id()) : null;

        JsonObject updateRequest = RequestModel.getUpdateProfileRequest(firstName, lastName,
                phoneCountry.getCountryCode(), phone,
                AppSettings.getInstance(getActivity()).getCurrencyId(),
                Helper.getLanguageCode(getActivity()), country);

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.updateUserProfile(token, updateRequest).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressLayout.setVisibility(View.GONE);
                if (response == null || response.body() == null) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    return;
                }

                if (response.body().getCode() == 0) {
                    // These are the saved name keys that ContactusFragment falls back to when no
                    // cached user exists.
                    AppSettings.getInstance(getActivity()).save(PrefKeys.UserFirstName, firstName);
                    AppSettings.getInstance(getActivity()).save(PrefKeys.UserLastName, lastName);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Profile_Update_Success)).show();
                    // Refreshes the cached user with the saved values.
                    getUserDetailsFromServer();
                } else {
                    // A rejection shows the server's own message, or the generic error when that
                    // message is blank.
                    showServerMessage(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                Log.d(TAG, "performUpdateProfile : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Uploads the encoded photo on its own, apart from the Save button. Success only shows a
     * dialog; the profile and its image URL are not fetched again here.
     */
    private void performUpdateProfileImage(String profileImage) {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.updateUserProfileImage(token, profileImage).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressLayout.setVisibility(View.GONE);
                if (response == null || response.body() == null) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    return;
                }

                if (response.body().getCode() == 0) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Profile_Image_Update_Success)).show();
                } else {
                    showServerMessage(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                Log.d(TAG, "performUpdateProfileImage : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * A null, empty or whitespace-only message falls back to the generic server error text.
     */
    private void showServerMessage(String message) {
        if (message == null || message.trim().isEmpty()) {
            message = resources.getString(R.string.Server_Error);
        }
        new CommonDialog_Ok(getActivity(), message).show();
    }
}
