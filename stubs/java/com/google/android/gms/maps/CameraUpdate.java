// Stand-in for Google Maps Android API (com.google.android.gms.maps), which no registry here serves in a build that fits; only the members the app calls.
package com.google.android.gms.maps;

/** A camera move; there is no camera here, so nothing reads it. */
public final class CameraUpdate {
    CameraUpdate() {
    }
}
