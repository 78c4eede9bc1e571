/*
 * Shows a map with the user's position and nearby retailers, and lets the user open a retailer's
 * details and directions to it. When the map is ready and fine-location permission is granted, a
 * Google API client connects and a location-settings check runs. Both a successful check and a
 * connection start fused location updates. The first fix places the user's marker, fetches
 * retailers around that point and removes the updates. The server response is kept in a field that
 * both marker drawing and marker taps read, and a place picked through autocomplete moves the
 * user's marker so that the find button searches around it.
 */
package com.talviro.ithuba.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.RetailersDetailModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.PermissionListener;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own map, API-client, location-settings and click callback, so all listener state
 * lives in the fields below.
 */
public class FindRetailerFragment extends BaseFragment implements OnMapReadyCallback, GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, ResultCallback<LocationSettingsResult> {
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private GoogleMap mMap;
    private MapView mapView;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last response with error code 0; setRetailersMarkers draws from it and marker taps look up
     * details in it, so both need it to be non-null.
     */
    private RetailersDetailModel retailersDetailModel;
    /**
     * The single orange marker for the user's fix or chosen place; its position is the search
     * centre and the directions origin, so those paths need it to exist first.
     */
    private Marker currentLocationMarker;
    /**
     * Set only by a tap on a retailer marker; getDirections reads it as the destination.
     */
    private LatLng destinationLocation;
    private TextView rtlr_name, rtlr_address, rtlr_telephone;
    private TextView tvLocation;
    private LinearLayout rtlr_info;
    private Spinner sRetailers;
    /**
     * Created once, lazily, in requestLocationUpdates and then reused, so the same instance can
     * later be passed to removeLocationUpdates.
     */
    private LocationCallback mLocationCallBack;

    public static FindRetailerFragment newInstance() {
        return new FindRetailerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_retailer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rtlr_name = (TextView) view.findViewById(R.id.ret_name);
        rtlr_address = (TextView) view.findViewById(R.id.ret_address);
        rtlr_telephone = (TextView) view.findViewById(R.id.ret_telephone);
        Button get_directions = (Button) view.findViewById(R.id.btn_direction);
        rtlr_info = (LinearLayout) view.findViewById(R.id.ret_info);
        // The info panel stays hidden until a retailer marker is tapped.
        rtlr_info.setVisibility(View.GONE);

        tvLocation = (TextView) view.findViewById(R.id.tv_location);

        sRetailers = (Spinner) view.findViewById(R.id.s_retailers);
        // Filled with two fixed labels.
        sRetailers.setAdapter(new ArrayAdapter<String>(requireContext(), R.layout.spinner_item_form, new
                String[]{"All Retailers", "Rapido"}));

        get_directions.setOnClickListener(this);
        // The same view as tvLocation; tapping it opens place autocomplete.
        view.findViewById(R.id.tv_location).setOnClickListener(this);
        view.findViewById(R.id.b_find_retailers).setOnClickListener(this);


        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs the host lifecycle forwarded to it; onCreate gets the saved state, and
        // onResume is called straight away so the map renders.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();


        try {
            // If initialisation throws, a generic dialog is shown and setup carries on.
            MapsInitializer.initialize(getContext());

        } catch (Exception ex) {
            activity.showMessageDialog(getString(R.string.something_went_wrong));
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mapView.getContext());
        // onMapReady runs later and is the only place mMap is assigned, so every marker and camera
        // call depends on it having run.
        mapView.getMapAsync(this);

        // Built here, before onStart runs, because buildGoogleApiClient passes it to the settings
        // check; updates are asked for every 1000 ms at balanced power.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);


    }

    /**
     * Scales the drawable to an 80 by 80 pixel bitmap for a marker icon; the cast throws
     * ClassCastException unless the resource is a BitmapDrawable.
     */
    private BitmapDescriptor getMarkerIcon(@DrawableRes int drawable) {
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(drawable);
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, 80, 80, false);
        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    /**
     * Shows progress, posts the request body that WeaverServices builds from the point and 0, and
     * hides progress in both callbacks. Error code 0 stores the response and redraws the markers;
     * any other code shows the server message with a back action.
     */
    private void getRetailers(LatLng latlng) {
        activity.showProgress();
        JSONObject getRetailers = WeaverServices.getRetailers(latlng, 0);
        GsonRequest jor = new GsonRequest<RetailersDetailModel>("https://www.portal.example/index.php?option=com_weaver&task=api.getRetailerList", getRetailers, RetailersDetailModel.class, new Response.Listener<RetailersDetailModel>() {
            @Override
            public void onResponse(RetailersDetailModel response) {
                activity.hideProgress();
                if (response.getErrorCode() == 0) {
                    retailersDetailModel = response;
                    setRetailersMarkers();
                } else {
                    activity.showMessageDialogWithBackAction(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.hideProgress();
                // Stops before getString or the dialogs if the fragment is no longer attached;
                // progress is already hidden by then.
                if (!isAdded()) return;
                // An HTTP 406 reply asks the user for other criteria; every other failure shows
                // the generic message with a back action.
                if (error.networkResponse != null && error.networkResponse.statusCode == 406) {
                    activity.showMessageDialog("Please try with other searching criteria....");
                } else {
                    activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                }

            }
        });
        // Queued under the tag "fixtureReq".
        application.addToRequestQueue(jor, "fixtureReq", getContext());

    }

    private void setRetailersMarkers() {
        // clear() also removes the user's marker, so it is recreated from the old marker's
        // position and title before the retailers are added. This also recentres the camera at
        // zoom 11 and needs currentLocationMarker to be set.
        mMap.clear();
        updateCurrentLocation(currentLocationMarker.getPosition(), currentLocationMarker.getTitle());
        for (RetailersDetailModel.Datum data : retailersDetailModel.getData()) {
            // Entries with an empty latitude or longitude get no marker; text that is not numeric
            // would make parseDouble throw NumberFormatException.
            if (data.getLatitude().isEmpty() || data.getLongitude().isEmpty()) {
                continue;
            }
            LatLng retailer = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(retailer);
            // The title is the retailer name, which the marker-tap handler matches against to find
            // the details.
            markerOptions.title(data.getName());
            int markerRes;
            // Type 0 gets a yellow marker and any other type gets a violet one.
            if (data.getType() == 0) {
                markerRes = R.drawable.marker_yellow;
            } else {
                markerRes = R.drawable.marker_violet;
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(markerRes));
            mMap.addMarker(markerOptions);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Only a grant builds the client and turns on the my-location layer; a rejection does
        // nothing, so no fix arrives and no retailers load.
        activity.getPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.REQUEST_LOCATION, new PermissionListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onPermissionsGranted() {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }

            @Override
            public void onPermissionsRejected() {

            }
        });


        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A tap on the user's own marker hides the panel; returning false here and below
                // keeps the map's default behaviour of showing the info window and moving the
                // camera.
                if (marker.equals(currentLocationMarker)) {
                    hideMarkerWindow();
                    return false;
                }
                destinationLocation = marker.getPosition();
                // Matches by name across all entries, so if several share a name, the last match's
                // details stay in the panel. The address lines are joined by newlines and the
                // province is upper-cased.
                for (RetailersDetailModel.Datum data : retailersDetailModel.getData()) {
                    if (data.getName().equals(marker.getTitle())) {
                        rtlr_address.setText(data.getAddress() + "\n" + data.getAddress2() + "\n" + data.getAddress3() + "\n" + data.getCity() + "\n" + data.getProvince().toUpperCase());
                        rtlr_telephone.setText(data.getTelephone());
                        rtlr_name.setText(marker.getTitle());
                    }
                }
                showMarkerWindow();
                return false;
            }
        });
        // A tap on empty map hides the panel.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideMarkerWindow();
            }
        });
    }

    /**
     * Disconnects any earlier client before building a new one, then runs the settings check
     * against the new client. The result goes to onResult, and a successful connection goes to
     * onConnected; both can start updates.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(mapView.getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onLocationChanged(Location location) {
        // The same coordinates are used for the marker, titled "Your Location", and for the
        // retailer search.
        updateCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()), "Your Location");
        getRetailers(new LatLng(location.getLatitude(), location.getLongitude()));

        // Removing the callback after the first fix makes each update request yield a single
        // search.
        if (mGoogleApiClient != null)
            LocationServices.getFusedLocationProviderClient(mapView.getContext()).removeLocationUpdates(mLocationCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFusedLocationClient != null && mLocationCallBack != null) {
            // Stops updates while paused; both fields must exist because the callback is only
            // created once updates are first requested.
            mFusedLocationClient.removeLocationUpdates(mLocationCallBack);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilds when there is no client or when onStop left it disconnected.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected())
            buildGoogleApiClient();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The client object is kept, so the next onStart sees it disconnected and rebuilds it.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Creates the callback on first use, then requests updates only if fine location is still
     * granted; without the permission it returns quietly.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (mLocationCallBack == null) {
            mLocationCallBack = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    List<Location> locationList = locationResult.getLocations();
                    // An empty batch is ignored; otherwise only the newest location is passed on.
                    if (locationList.size() > 0) {
                        //The last location in the list is the newest
                        Location location = locationList.get(locationList.size() - 1);
                        Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                        onLocationChanged(location);
                    }
                }
            };
        }

        if (ContextCompat.checkSelfPermission(mapView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallBack, null);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Starts updates once the client connects, on top of any start from a successful settings
        // check.
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Opens a maps URL with saddr and daddr as "lat,lng" pairs; for example an origin at -26.2,
     * 28.0 gives "saddr=-26.2,28.0". It needs destinationLocation, which is set when a retailer
     * marker is tapped, and that tap also opens the panel holding this button.
     */
    public void getDirections() {
        LatLng originLocation = currentLocationMarker.getPosition();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + originLocation.latitude + "," + originLocation.longitude + "&daddr=" + destinationLocation.latitude + "," + destinationLocation.longitude));
        startActivity(intent);
    }

    public void showMarkerWindow() {
        rtlr_info.setVisibility(View.VISIBLE);
    }

    public void hideMarkerWindow() {
        rtlr_info.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_direction:
                getDirections();
                break;
            case R.id.tv_location:
                try {
                    // Autocomplete is limited to the "ZA" country code and opens as an overlay;
                    // the pick comes back through onActivityResult with
                    // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                            .setCountry("ZA")
                            .build();
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setFilter(autocompleteFilter)
                            .build(activity);
                    startActivityForResult(intent, Constants.PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                    // If Play services throws, an error dialog is built from its status code with
                    // request code 0.
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, e.getConnectionStatusCode(), 0);
                } catch (GooglePlayServicesNotAvailableException e) {
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, e.errorCode, 0);
                }
                break;
            case R.id.b_find_retailers:
                // Blank or whitespace-only location text only turns the hint dark red; otherwise
                // the search centres on the current marker, which a picked place has already
                // moved.
                if (tvLocation.getText().toString().trim().isEmpty())
                    tvLocation.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.dark_red));
                else getRetailers(currentLocationMarker.getPosition());
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // RESULT_OK fills the text and moves the marker and camera to the place; RESULT_ERROR
            // logs the status message; a cancel does nothing.
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getContext(), data);
                tvLocation.setText(place.getName());
                updateCurrentLocation(place.getLatLng(), place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getContext(), data);
                Utils.printError(status.getStatusMessage());
            }

        }
    }

    private void updateCurrentLocation(LatLng latLng, String title) {
        // Removes any earlier marker so that only one user marker exists.
        if (currentLocationMarker != null) {
            currentLocationMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
        currentLocationMarker = mMap.addMarker(markerOptions);

        // The camera moves to the point first and then animates to zoom 11.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        final LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();
        // SUCCESS starts updates. RESOLUTION_REQUIRED asks the host activity to show the system
        // settings dialog with request code 1100, and a failure to send is ignored. Other status
        // codes leave updates off.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                requestLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult().
                    status.startResolutionForResult(
                            getActivity(), 1100);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }
}
