/*
 * Shows a map that either displays a location passed in the extras or lets the user pick one by
 * long-pressing, and returns the picked coordinates to the caller. onCreate reads the "action",
 * "latitud" and "longitud" extras and asks for the map asynchronously. onMapReady wires the accept
 * button and starts the location-permission check. Once permission is held, handleAction sets up
 * the map for the action. A long press drops a marker and fills resultIntent, which the accept
 * button returns. A denied permission leads to a dialog that closes the activity when it returns.
 */
package com.jalvera.androidupsanet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvera.androidupsanet.R;

public class ActivityMapLocator extends FragmentActivity 
        implements GoogleMap.OnMapLongClickListener, View.OnClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady runs; everything that touches the map is reached from there.
     */
    private GoogleMap googleMap;
    private Activity activity;
    /**
     * Final zoom level: the camera first jumps to 15 and then animates to this value.
     */
    private final float DEFAULT_ZOOM = 17;
    /**
     * 0 only shows the given point; 1 lets the user pick a point near the current location; 2
     * shows the given point and also lets the user pick a new one.
     */
    private int action;
    /**
     * Kept as text because that is how the extras arrive; handleAction parses them with
     * Double.parseDouble.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    private Button acceptButton;
    /**
     * Rebuilt on every accepted long press and null until the first one, so it always holds the
     * latest marker's coordinates.
     */
    private Intent resultIntent;

    // Para volver a intentarlo al volver a la Activity
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * Set when location permission is denied, so that onResumeFragments shows the permission
     * dialog again once the user comes back.
     */
    private boolean retryOnResume = false;
    // Launcher para los dialogos; al volver de ellos se cierra la Activity
    private final ActivityResultLauncher<Intent> dialogLauncher;

    /**
     * Registration has to happen before the activity is started, and doing it at construction
     * meets that. The callback uses activity, which onCreate sets before any dialog can be
     * launched.
     */
    public ActivityMapLocator() {
        dialogLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Runs whatever the dialog's result is, so every dialog started through this
                // launcher ends the map screen.
                activity.finish();
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_locator);

        activity = (ActivityMapLocator) this;

        // With no extras, action stays 0 and latitude and longitude stay "0.0".
        if(getIntent().getExtras() != null) {
            try {
                // getInt returns 0 for a missing key, which falls back to the show-only action.
                this.action = getIntent().getExtras().getInt("action");
            } catch (Exception e) {
                this.action = 0;
            }
            // getString does not throw on a missing key or one that is not text; it returns the
            // "0.0" default.
            try {
                this.latitude = getIntent().getExtras().getString("latitud", "0.0");
            } catch (Exception e) {
                this.latitude = "0.0";
            }
            try {
                this.longitude = getIntent().getExtras().getString("longitud", "0.0");
            } catch (Exception e) {
                this.longitude = "0.0";
            }
        }

        ((SupportMapFragment) 
                this.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Starting the permission check here, rather than in onCreate, ensures googleMap is set
        // before handleAction or setMyLocationEnabled can run.
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The accept button gets its listener only after the map is ready, so it cannot act before
        // the map exists.
        acceptButton = (Button) findViewById(R.id.map_aceptarlocacion);
        acceptButton.setOnClickListener(this);
        requestLocationPermission();
    }

    @Override
    public void onMapLongClick(LatLng point) {
        // The long-press listener is registered only in the action 1 and 2 branches of
        // handleAction.
        if (this.action == 1 || this.action == 2) {
            // Clearing first keeps at most one marker, and it also removes the marker placed from
            // the extras in action 2.
            googleMap.clear();
            acceptButton.setEnabled(true);
            // The result keys match the incoming extras but carry doubles, where the caller sent
            // strings.
            resultIntent = new Intent();
            resultIntent.putExtra("latitud", point.latitude);
            resultIntent.putExtra("longitud", point.longitude);
            final MarkerOptions options = new MarkerOptions()
                    .position(point);
            googleMap.addMarker(options);
        } else {
            acceptButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is cleared after one retry, so each denial brings the dialog back only once.
        if (retryOnResume) {
            // Cuando el usuario vuelve a la app del importante usar handler
            postGpsPermissionDialog();
            retryOnResume = false;
        }
    }

    /**
     * The three Google Play dialogs build the same intent. Each is launched through
     * dialogLauncher, so dismissing it finishes the activity.
     */
    private void showGooglePlayUpdateDialogLater() {
        Intent dialog = new Intent(activity, ActivityDialog.class);
        dialog.putExtra("icon", R.drawable.ic_actionexception);
        dialog.putExtra("texto", activity.getResources().getString(R.string.update_google_play));
        dialogLauncher.launch( dialog );
    }

    private void showGooglePlayUpdateDialogDeferred() {
        Intent dialog = new Intent(activity, ActivityDialog.class);
        dialog.putExtra("icon", R.drawable.ic_actionexception);
        dialog.putExtra("texto", activity.getResources().getString(R.string.update_google_play));
        dialogLauncher.launch( dialog );
    }

    private void showGooglePlayUpdateDialog() {
        Intent dialog = new Intent(activity, ActivityDialog.class);
        dialog.putExtra("icon", R.drawable.ic_actionexception);
        dialog.putExtra("texto", activity.getResources().getString(R.string.update_google_play));
        dialogLauncher.launch( dialog );
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.map_aceptarlocacion) {
            // In actions 1 and 2 the button is disabled until a long press creates resultIntent.
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }

    private void handleAction(int action) {
        // Se muestra al usuario que puede agregar Marcadores en el
        // MAPA presionano sobre este.
        handler.post(this::showLongPressHint);
        switch (action) {
            case 0 -> {
                if (googleMap != null) {
                    // The extras must be decimal text; with no extras the "0.0" defaults put the
                    // marker at latitude 0, longitude 0.
                    final double latitude = Double.parseDouble(this.latitude);
                    final double longitude = Double.parseDouble(this.longitude);
                    final LatLng location = new LatLng(latitude, longitude);
                    final MarkerOptions options = new MarkerOptions().position(location);
                    googleMap.addMarker(options);
                    // The camera jumps to zoom 15 around the point and then animates to
                    // DEFAULT_ZOOM (17) over 400 ms.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 400, null);
                } else {
                    // The dialog is posted and runs after finish() has been requested.
                    handler.post(this::showGooglePlayUpdateDialog);
                    activity.finish();
                    return;
                }
            }
            case 1 -> {
                if (googleMap != null) {
                    // No marker is placed at first; the accept button becomes visible but stays
                    // disabled until a long press.
                    googleMap.setOnMapLongClickListener(this);
                    acceptButton.setEnabled(false);
                    acceptButton.setVisibility(View.VISIBLE);
                    // Se crea una nueva instancia de LocationServiceActivity y
                    // se pasa un CallBack que recibe la Location
                    new LocationServiceActivity().requestLocation(this, new LocationServiceActivity.LocationCallback() {
                        @Override
                        public void onLocationFound(Location location) {
                            if (location != null) {
                                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 400, null);
                            }
                        }
                    });
                } else {
                    handler.post(this::showGooglePlayUpdateDialogDeferred);
                    activity.finish();
                    return;
                }
            }
            case 2 -> {
                if (googleMap != null) {
                    // Create Location
                    final double latitude = Double.parseDouble(this.latitude);
                    final double longitude = Double.parseDouble(this.longitude);
                    final LatLng location = new LatLng(latitude, longitude);
                    final MarkerOptions options = new MarkerOptions().position(location);
                    googleMap.addMarker(options);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 400, null);
                    // The given point is shown as a marker, but until the user long-presses there
                    // is no result, so the accept button stays disabled.
                    googleMap.setOnMapLongClickListener(this);
                    // El boton de aceptar queda visible pero deshabilitado hasta elegir un punto
                    acceptButton.setEnabled(false);
                    acceptButton.setVisibility(View.VISIBLE);
                    new LocationServiceActivity().requestLocation(this, new LocationServiceActivity.LocationCallback() {
                        @Override
                        public void onLocationFound(Location location) {
                            // Any exception while moving the camera is printed and dropped,
                            // leaving the map as it was.
                            try {
                                if (location != null) {
                                    // Crate Current Location
                                    final LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15.0F));
                                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 400, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    handler.post(this::showGooglePlayUpdateDialogLater);
                    activity.finish();
                    return;
                }
            }
            default -> {}
        }
    }

    private void postGpsPermissionDialog() {
        handler.post(this::showGpsPermissionDialog);
    }

    private void showGpsPermissionDialog() {
        Intent dialog = new Intent(activity, ActivityDialog.class);
        dialog.putExtra("icon", R.drawable.ic_actionexception);
        dialog.putExtra("texto", activity.getResources().getString( R.string.action_gps_permision));
        dialogLauncher.launch( dialog );
    }

    private void showGpsPermissionRationale() {
        Intent dialog = new Intent(activity, ActivityDialog.class);
        dialog.putExtra("icon", R.drawable.ic_actionexception);
        dialog.putExtra("texto", activity.getResources().getString( R.string.action_gps_permision));
        dialogLauncher.launch( dialog );
    }

    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // The request is made only when both permissions are missing; holding either one is
            // enough to go straight on.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 12 is what onRequestPermissionsResult matches on.
                requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                }, 12);
            } else {
                if (googleMap != null) {
                    // setMyLocationEnabled needs a location permission, which is why it is called
                    // only after the check above.
                    googleMap.setMyLocationEnabled(true);
                    handleAction(action);
                }
            }
        } else {
            // Below API 23, permissions are granted at install time, so no request is needed.
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
                handleAction(action);
            }
        }
    }

    private void showLongPressHint() {
        try {
            Intent dialog = new Intent(activity, ActivityDialog.class);
            // These extras tell ActivityDialog how to show the launcher icon and message; a
            // failure to start the dialog is ignored.
            dialog.putExtra("tintImage", false);
            dialog.putExtra("payload", false);
            dialog.putExtra("icon", R.mipmap.ic_launcher);
            dialog.putExtra("texto", activity.getString(R.string.action_longpressmap_ref));
            activity.startActivity(dialog);
        } catch (Exception ignored) { }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (requestCode == 12) {
            // The indices follow the order requested above: coarse first, then fine. Either one is
            // enough, as in the check before the request (Android 12 lets the user grant only the
            // approximate one). The result arrays can be empty if the request is interrupted.
            if (results.length == 2 && (results[0] == PackageManager.PERMISSION_GRANTED
                    || results[1] == PackageManager.PERMISSION_GRANTED)) {
                // Permiso concedido, repetimos la acción
                googleMap.setMyLocationEnabled(true);
                // googleMap is non-null here, because the request is made only from
                // requestLocationPermission, which runs in onMapReady.
                handleAction(action);
            } else {
                // El usuario negó el permiso, lanzo el diálogo mediante el handler
                retryOnResume = true;
                // The rationale dialog closes the activity through dialogLauncher when
                // dismissed.
                handler.post(this::showGpsPermissionRationale);
            }
        }
    }

}
