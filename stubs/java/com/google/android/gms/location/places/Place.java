// Stand-in for Google Places API for Android (com.google.android.gms.location.places), which no registry here serves in a build that fits; only the members the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
