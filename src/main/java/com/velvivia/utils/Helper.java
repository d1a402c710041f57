package com.velvivia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvivia.R;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small static helpers shared by the screens: language, network, locale, location, image path and
 * date display.
 */
public class Helper {
    private static final int LANGUAGE_ENGLISH = 1;
    private static final int LANGUAGE_ARABIC = 2;

    /**
     * The server's language id for the stored language: 2 for "ar", 1 for anything else.
     */
    public static int getLanguageCode(Context context) {
        String language = AppSettings.getInstance(context).getLanguage();
        // Calling equals on the literal means a null stored language falls through to English.
        if ("ar".equals(language)) {
            return LANGUAGE_ARABIC;
        }
        return LANGUAGE_ENGLISH;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when connected, not while still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The context must be an Activity, since a dialog is shown.
     */
    public static void showNetworkError(Context context) {
        CommonDialog_Ok dialog = new CommonDialog_Ok(context, context.getResources().getString(R.string.No_Internet_Message));
        dialog.show();
    }

    /**
     * Applies the language to this context and to the application, so activities started later
     * inflate in it, and stores it as the app language.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the default locale for the whole process, including the display format in
        // convertToDisplayFormat.
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        // Skipped when the context passed in is the application itself, so its resources are
        // updated only once.
        if (appContext != null && appContext != context) {
            updateConfiguration(appContext.getResources(), locale);
        }
        // Saved after the resources are updated.
        AppSettings.getInstance(context).save(PrefKeys.language, language);
    }

    private static void updateConfiguration(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // setLocale also sets the layout direction, so Arabic lays out right to left.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * File path of a picked image: the MediaStore DATA column when the provider has one,
     * otherwise the path part of the Uri.
     */
    public static String getPath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The index is -1 when the provider has no DATA column, and moveToFirst is false
                // on an empty result.
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(columnIndex);
                    if (path != null) {
                        return path;
                    }
                }
            } finally {
                // Closed even when the path is returned from inside the try block.
                cursor.close();
            }
        }
        // For a file Uri this is the file path; for other Uris it is only the path text of the
        // Uri.
        return uri.getPath();
    }

    /**
     * Turns a UTC time such as "2018-05-10T09:22:13.123" (fraction and zone optional) into local
     * time, for example "10 May 2018, 12:22 PM". Text that does not parse is returned unchanged.
     */
    public static String convertToDisplayFormat(String utcDate) {
        // Null gives an empty string rather than the input.
        if (utcDate == null) {
            return "";
        }
        // A space between date and time is accepted: "2018-05-10 09:22:13" becomes
        // "2018-05-10T09:22:13".
        String value = utcDate.trim().replace(' ', 'T');
        // Only date and time to the second are read; fraction and zone suffix are dropped.
        if (value.length() > 19) {
            value = value.substring(0, 19);
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A date with no time, such as "2018-05-10", does not parse and is returned unchanged.
            Date date = utcFormat.parse(value);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
            // Parsed as UTC and shown in the device zone: 09:22 UTC becomes 12:22 PM at UTC+3.
            displayFormat.setTimeZone(TimeZone.getDefault());
            return displayFormat.format(date);
        } catch (ParseException e) {
            // The original text is returned, without trimming.
            return utcDate;
        }
    }
}
