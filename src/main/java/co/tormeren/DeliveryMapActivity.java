/*
 * Lets the user choose a delivery point by panning a map, then returns that point, an address
 * name, a phone number and a computed delivery fee to the calling activity. onMapReady reads the
 * fee settings and the client coordinates from the intent. It then runs a GPS check, which leads
 * through updateLocationUI and the permission flow to getDeviceLocation. Each time the camera
 * settles, its target becomes lat_member/lng_member and any earlier quote is invalidated. The pick
 * button sends both coordinate pairs in a request, and onTaskCompleted turns the JSON reply into a
 * distance, an address and a fee. Only after a successful reply does the confirm button return
 * RESULT_OK.
 */
package co.tormeren;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync can call back once the map exists, and
 * AsyncTaskCompleteListener so that it can be handed to OkhttpRequester as the listener for the
 * route request.
 */
public class DeliveryMapActivity extends FragmentActivity implements OnMapReadyCallback, AsyncTaskCompleteListener {
    /**
     * Set true either when the permission check passes or when the permission dialog grants it;
     * updateLocationUI and getDeviceLocation both read it.
     */
    private boolean mLocationPermissionGranted = false;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private Button set_lokasi_btn, btn_batal_maps,btn_pilih_lokasi;
    private GoogleMap mMap;
    private CardView card_delivery;;
    private EditText no_hp_delivery,edit_lokasi_txt;
    private final static int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * True only between a successful onTaskCompleted and the next camera idle, so the confirm
     * button cannot return coordinates that differ from the ones the shown fee was computed for.
     */
    private Boolean getData = false;
    private String jarak_tempuh;
    private TextView total_jarak_member, lokasi_txt, siboncel, total_ongkir_delivery;
    /**
     * The member pair is the map camera target; the client pair comes from the intent and is the
     * other endpoint of the route request.
     */
    private double lat_member, lng_member, lat_client, lng_client;
    /**
     * Fee inputs read in onMapReady, plus total_harga, which onTaskCompleted computes and the
     * confirm button returns.
     */
    private int total_harga, maks_km, min_harga, min_jarak, harga_km;
    private ProgressBar progressBar_maps;
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    private LatLng defaultLang;
    /**
     * setting_gps is raised when the user is sent to the location settings screen, so that
     * onResume re-runs updateLocationUI on return.
     */
    private Location mLastKnownLocation; private boolean setting_gps = false;
    private static final int DEFAULT_ZOOM = 17;
    LinearLayout linier_telepon;
    ImageButton edit_lokasi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_map);
        // Retrieve location and camera position from saved instance state.
        if (savedInstanceState != null) {
            // The restored location may be replaced when getDeviceLocation completes.
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            CameraPosition cameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
        }
        set_lokasi_btn = findViewById(R.id.set_lokasi_btn);
        lokasi_txt = findViewById(R.id.lokasi_txt);
        total_jarak_member = findViewById(R.id.total_jarak_member);
        card_delivery = findViewById(R.id.card_delivery);
        no_hp_delivery = findViewById(R.id.no_hp_delivery);
        btn_batal_maps = findViewById(R.id.btn_batal_maps);
        progressBar_maps = findViewById(R.id.progressBar_maps);
        btn_pilih_lokasi = findViewById(R.id.btn_pilih_lokasi);
        edit_lokasi_txt = findViewById(R.id.edit_lokasi_txt);
        linier_telepon =  findViewById(R.id.linier_telepon);
        total_ongkir_delivery =  findViewById(R.id.total_ongkir_delivery);
        edit_lokasi =  findViewById(R.id.edit_lokasi);

        siboncel = findViewById(R.id.siboncel);


        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady does all of the map-dependent setup, so none of the listeners that need mMap
        // exist before this callback fires.
        mapFragment.getMapAsync(this);

        btn_batal_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling returns RESULT_CANCELED with an empty intent, so the caller gets no
                // coordinates or fee.
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        });

    }

    /**
     * Called once the map is available: reads the delivery settings from the intent,
     * centers the camera on the client location and wires up the map and button listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        progressBar_maps.setVisibility(View.INVISIBLE);
        // Each extra has a fallback, so a caller that omits one still gets a usable fee formula
        // and a starting camera position.
        maks_km = getIntent().getIntExtra("max_km", 1);
        min_harga = getIntent().getIntExtra("min_harga", 1);
        min_jarak = getIntent().getIntExtra("min_km", 1);
        harga_km = getIntent().getIntExtra("harga_km", 1000);
        lat_client = getIntent().getDoubleExtra("lat_client", -6.21462);
        lng_client = getIntent().getDoubleExtra("lng_client", 106.84513);
        defaultLang = new LatLng(lat_client, lng_client);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLang, 13));

        // Any pan or zoom moves the chosen point, so the confirm button, phone row and error text
        // are hidden and getData is cleared until the pick button fetches a fresh route for the
        // new target.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                getData =false;
                set_lokasi_btn.setVisibility(View.GONE);
                linier_telepon.setVisibility(View.GONE);

                lat_member = mMap.getCameraPosition().target.latitude;
                lng_member = mMap.getCameraPosition().target.longitude;

                siboncel.setVisibility(View.GONE);
            }
        });


        // Starts the location chain only after mMap is set, because updateLocationUI returns
        // immediately while mMap is null.
        statusCheck();





        set_lokasi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a route reply has been parsed for the current camera
                // target.
                if (getData) {

                    if (TextUtils.isEmpty(no_hp_delivery.getText().toString())) {
                        no_hp_delivery.setError("Silahkan ini nomor telepon anda");
                        no_hp_delivery.requestFocus();
                    }
                    else
                       {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("lat_member", lat_member);
                            resultIntent.putExtra("lng_member", lng_member);
                       // The address name comes from the editable field only when it is shown and
                       // non-empty; otherwise the address returned by the route reply is used.
                       if(edit_lokasi_txt.getVisibility() == View.VISIBLE) {
                           if (TextUtils.isEmpty(edit_lokasi_txt.getText().toString())) {
                               resultIntent.putExtra("nama", lokasi_txt.getText().toString());
                           }
                           else {
                               resultIntent.putExtra("nama",edit_lokasi_txt.getText().toString() );

                           }
                       }
                       else{
                           resultIntent.putExtra("nama", lokasi_txt.getText().toString());
                       }

                        resultIntent.putExtra("no_hp_delivery", no_hp_delivery.getText().toString());
                        resultIntent.putExtra("total_harga", total_harga);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();

                    }

                }

            }
        });

        btn_pilih_lokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current camera target and the client point; this activity is passed as
                // the listener, with service code 1.
                progressBar_maps.setVisibility(View.VISIBLE);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("url", getString(R.string.getmaps_url));
                params.put("lat_member", String.valueOf(lat_member));
                params.put("lng_member", String.valueOf(lng_member));
                params.put("lat_client", String.valueOf(lat_client));
                params.put("lng_client", String.valueOf(lng_client));

                new OkhttpRequester(DeliveryMapActivity.this, params, 1, DeliveryMapActivity.this);

            }
        });
        // Swaps the read-only address label for an editable copy and opens the keyboard on it. The
        // confirm handler then prefers the edited text.
        edit_lokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_lokasi_txt.setVisibility(View.VISIBLE);
                edit_lokasi_txt.setText(lokasi_txt.getText().toString());
                lokasi_txt.setVisibility(View.GONE);
                edit_lokasi.setVisibility(View.GONE);
                edit_lokasi_txt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit_lokasi_txt, InputMethodManager.SHOW_IMPLICIT);

            }
        });

    }

    /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
    private void getLocationPermission() {

        // When the permission is already held, this calls updateLocationUI again, which now takes
        // the granted branch. Otherwise it shows the system dialog, whose result arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
            updateLocationUI();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Cleared first so that a denial, a cancelled dialog or an unknown request code leaves
        // location features off.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                    updateLocationUI();
                }
            }
        }
    }


    /**
     * Returns early when the map is not ready. With the permission, it turns on the my-location
     * layer and centers on the device. Without it, it asks for the permission.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                getDeviceLocation();
            } else {
                // Drops any restored location so that a stale fix is not used while the permission
                // is missing.
                mLastKnownLocation = null;
                getLocationPermission();
            }
        } catch (SecurityException e) {
        }
    }


    private void getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            if (mLocationPermissionGranted) {
                // Uses the last cached fix rather than requesting a new one. The listener is bound
                // to this activity, so it is not delivered after the activity stops.
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful()) {
                            // Set the map's camera position to the current location of the device.
                            mLastKnownLocation = task.getResult();
                            // A successful task can still hold no fix, for example right after GPS
                            // is switched on; the camera then falls back to the client point at
                            // street zoom.
                            if (mLastKnownLocation == null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLang, DEFAULT_ZOOM));
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                            } else {


                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(),
                                        mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                                // Only a real device fix is passed to GueUtils; the fallback
                                // branches pass nothing.
                                GueUtils.setLatitude(DeliveryMapActivity.this, mLastKnownLocation.getLatitude());
                                GueUtils.setLongitude(DeliveryMapActivity.this, mLastKnownLocation.getLongitude());

                            }
                        } else {
                            // A failed task also falls back to the client point, and the
                            // my-location button is disabled.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLang, DEFAULT_ZOOM));
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * The dialog is shown only when the GPS provider is off and GueUtils.getGpsStatus still
     * returns true. Otherwise location setup goes ahead directly, and the fused provider may still
     * give a fix.
     */
    private void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            if(GueUtils.getGpsStatus(this)){
                buildAlertMessageNoGps();
            }
            else{
                updateLocationUI();
            }

        }
        else
        {
            updateLocationUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after the user has gone to the settings screen from the GPS dialog; ordinary
        // resumes skip the location refresh.
        if(setting_gps){
            updateLocationUI();
        }

    }


    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancellable, so the user must pick one of the three buttons, and each of them leads
        // to a location attempt.
        builder.setMessage("GPS anda sedang tidak aktif, aktifkan GPS untuk dapatkan lokasi akurat anda?")
                .setCancelable(false)
                .setPositiveButton("Aktifkan GPS", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        setting_gps = true;
                    }
                })
                .setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        updateLocationUI();
                    }
                }).setNeutralButton("Jangan tampilkan lagi", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Setting the GueUtils GPS status to false makes statusCheck skip this
                        // dialog on later visits.
                        GueUtils.setGpsStatus(DeliveryMapActivity.this, false);
                        updateLocationUI();

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onTimeOut() {
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        try {
            // An empty or malformed reply, or one with no routes or legs, throws JSONException and
            // falls to the catch block.
            JSONObject jObj = new JSONObject(response);
            // Getting JSON Array node

            JSONArray routes = jObj.getJSONArray("routes");
            // Only the first route and its first leg are used; the distance and the end address
            // come from that leg.
            JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
            JSONObject data_directions = legs.getJSONObject(0);
                JSONObject distance = data_directions.getJSONObject("distance");

                jarak_tempuh = distance.optString("text");
                total_jarak_member.setText(jarak_tempuh);
                // The numeric distance value is divided by 1000, treating it as metres to give
                // kilometres.
                double total_km =  distance.optDouble("value")/1000;

                // Rounds to one decimal: 5349 gives 5.349, then 53.49, which rounds to 53, giving
                // 5.3 km.
                total_km =(double)Math.round(total_km*10)/10;

                lokasi_txt.setText(data_directions.optString("end_address"));
                // When the user has already opened the editor, its text is overwritten with the
                // new address, and the edit button stays hidden.
                if(edit_lokasi_txt.getVisibility() == View.VISIBLE) {
                    edit_lokasi_txt.setText(data_directions.optString("end_address"));
                    edit_lokasi.setVisibility(View.GONE);
                }
                else{
                    edit_lokasi.setVisibility(View.VISIBLE);
                }

            linier_telepon.setVisibility(View.VISIBLE);
            // The quote is now valid for the current target, but the fee checks below may still
            // hide the confirm button.
            getData = true;
            GueUtils.setLatitude(DeliveryMapActivity.this, lat_member);
            GueUtils.setLongitude(DeliveryMapActivity.this, lng_member);

            card_delivery.setVisibility(View.VISIBLE);
            progressBar_maps.setVisibility(View.INVISIBLE);
            // A distance equal to maks_km is still accepted; only a strictly larger one blocks
            // confirmation.
            if(total_km > maks_km){
                siboncel.setVisibility(View.VISIBLE);
                siboncel.setText("Jarak maksimal pengiriman yaitu "+String.valueOf(maks_km)+"km.");
                set_lokasi_btn.setVisibility(View.GONE);
                linier_telepon.setVisibility(View.GONE);
            }
            else{
                // Below the minimum distance, the flat minimum price applies.
                if(total_km < min_jarak){
                    total_harga  = min_harga;
                    total_ongkir_delivery.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)));
                }
                else{
                    total_harga = min_harga;
                    // Only the part beyond min_jarak is charged per km. With min_harga 5000,
                    // min_jarak 2, harga_km 1000 and 5.3 km, the fee is 5000 + round(1000 × 3.3) =
                    // 8300.
                    int harga =  (int) Math.round(harga_km*(total_km - min_jarak));
                    total_harga = total_harga + harga;
                    total_ongkir_delivery.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)));
                }

                set_lokasi_btn.setVisibility(View.VISIBLE);
                siboncel.setVisibility(View.GONE);

            }

        } catch (JSONException e) {
            // On a parse failure the progress bar is cleared, an error text is shown and
            // confirmation stays hidden. getData is not set to true here.
            progressBar_maps.setVisibility(View.INVISIBLE);
            siboncel.setVisibility(View.VISIBLE);
            set_lokasi_btn.setVisibility(View.GONE);
            siboncel.setText("Nama Lokasi tidak ditemukan");
        }
    }
}
