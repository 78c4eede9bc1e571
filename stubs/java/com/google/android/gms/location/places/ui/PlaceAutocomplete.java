// Stand-in for Google Places API for Android (com.google.android.gms.location.places), which no registry here serves in a build that fits; only the members the app calls.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the intent that opens the place picker, and reads the picker's answer from its result intent:
 * the place as EXTRA_PLACE_NAME / EXTRA_PLACE_LAT / EXTRA_PLACE_LNG, an error as EXTRA_STATUS (a Status).
 */
public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_COUNTRY = "filter_country";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";
    public static final String EXTRA_STATUS = "status";

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_NAME)) return null;
        final String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION).setPackage("com.google.android.gms");

        public IntentBuilder(int mode) {
            intent.putExtra(EXTRA_MODE, mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            if (filter != null && filter.getCountry() != null) intent.putExtra(EXTRA_COUNTRY, filter.getCountry());
            else intent.removeExtra(EXTRA_COUNTRY);
            return this;
        }

        /**
         * Unlike the real builder, which throws these exceptions when Google Play services is
         * missing or needs repair, this stub never checks for the services and always returns a
         * copy of the intent built so far.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }
}
