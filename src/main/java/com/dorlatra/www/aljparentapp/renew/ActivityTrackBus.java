/*
 * Shows one map marker for a location handed over in the launching intent as a JSON string whose
 * "lat" and "lng" fields are read as strings. onCreate parses that JSON into locObj and then
 * requests the map asynchronously, so onMapReady reads an already parsed object. It then checks
 * runtime permissions. If onCreate fails, a toast is shown and the screen closes; if onMapReady
 * fails, only a toast is shown and the map stays open without a marker.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlatra.www.aljparentapp.R;

import org.json.JSONObject;

public class ActivityTrackBus extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady; nothing else reads it.
     */
    private GoogleMap mMap;
    /**
     * Parsed in onCreate from the "location" extra and read only by onMapReady.
     */
    JSONObject locObj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_trak_bus);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            String location = getIntent().getStringExtra("location");
            System.out.println("loationnnn " + location);

            // Parsing happens before getMapAsync, so if it throws, the catch below finishes the
            // activity and the map is never requested.
            locObj = new JSONObject(location);

            mapFragment.getMapAsync(this);

            checkPermission();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivityTrackBus.this,"Try again later",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * On API 23 and above, only CAMERA is checked. When it is not granted, CAMERA and both
     * location permissions are requested together with request code 1. Below API 23 nothing is
     * asked for.
     */
    public void checkPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);

            if(permissionCheck == PackageManager.PERMISSION_GRANTED)
            {
                Log.e("devuser","permission granted");
            }

            else
            {
                ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.CAMERA , Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.ACCESS_COARSE_LOCATION},1);
            }

        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Double.valueOf parses the string values, e.g. "lat":"12.5" becomes 12.5. A missing key
        // or a non-numeric value goes to the catch.
        try {
            mMap = googleMap;

            // Add a marker at the received location and move the camera
            LatLng busLocation = new LatLng(Double.valueOf(locObj.getString("lat")), Double.valueOf(locObj.getString("lng")));
            mMap.addMarker(new MarkerOptions().position(busLocation).title("Current Location"));
            // Zoom 17 is animated to rather than jumped to, centred on the marker.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(busLocation, 17.0f));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(ActivityTrackBus.this,"Try again later",Toast.LENGTH_SHORT).show();
        }
    }
}
