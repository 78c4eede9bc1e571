// Stand-in for Google Maps Android API (com.google.android.gms.maps), which no registry here serves in a build that fits; only the members the app calls.
package com.google.android.gms.maps.model;

/** A marker image; nothing is drawn here, so nothing reads it. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
