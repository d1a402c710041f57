/*
 * Shows a splash screen for about four seconds, then opens ActivityHome and finishes. Meanwhile it
 * starts the Firebase instance setup, sizes the logo to half the device width, and applies the
 * saved language as locale. It also fetches the country list for the current language into
 * AppController. That request is not waited for, so Home can start before the list arrives.
 */
package com.velvivia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivia.api.ApiClient;
import com.velvivia.api.models.CountryListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.fcm.MyFirebaseInstanceIDService;
import com.velvivia.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity {

    public static final String TAG = "Velvivia -> " + AppController.class.getSimpleName();
    @BindView(R.id.imgTextLogo)
    ImageView imgTextLogo;
    /**
     * Timer thread. Once started it is non-null, and onResume checks this so the thread starts
     * only once.
     */
    Thread launchThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        //Get firebase instance
        new MyFirebaseInstanceIDService(ActivitySplash.this);
        //resize the textlogo
        imgTextLogo.setMaxWidth((int) (AppController.getInstance().getDeviceWidth() * 0.5));
        //Get the country list from the server
        getCountryListFromServer();
        //Set Locale
        Helper.setLocale(ActivitySplash.this, AppSettings.getInstance(ActivitySplash.this).getLanguage());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // One timer thread for the splash, so resuming again does not start home twice.
        if (launchThread != null) {
            return;
        }
        // The sleep runs off the main thread so the splash stays responsive. The finally block
        // opens Home when the wait ends.
        launchThread = new Thread() {
            public void run() {
                try {
                    //Wait for 4 seconds
                    sleep(4000);
                } catch (InterruptedException e) {
                    toHomeActivity();
                } finally {
                    toHomeActivity();
                }
            }
        };
        launchThread.start();
    }

    /**
     * Get country list from server
     */
    public void getCountryListFromServer() {
        // The request runs asynchronously. A response with no body or no country list is ignored,
        // and a failure is only logged, so AppController's countries stay as they were.
        ApiClient.getCountryList(Helper.getLanguageCode(ActivitySplash.this)).enqueue(new Callback<CountryListResponse>() {
            @Override
            public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                if (response != null && response.body() != null && response.body().getCountries() != null) {
                    AppController.getInstance().setCountries(response.body().getCountries());
                }
            }

            @Override
            public void onFailure(Call<CountryListResponse> call, Throwable t) {
                Log.d(TAG, "getCountryList : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Run Home Activity
     */
    private void toHomeActivity() {
        // finish removes the splash, so back from Home does not return to it.
        Intent mainIntent = new Intent(ActivitySplash.this, ActivityHome.class);
        startActivity(mainIntent);
        finish();
    }
}
