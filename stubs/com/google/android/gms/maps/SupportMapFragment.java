/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of the Google Maps SDK (a map
 * renderer not served here). Written from the calls in this tree: a support Fragment (placed by a
 * layout) whose getMapAsync hands its GoogleMap to onMapReady on the main looper. It shows an
 * empty view; the map it holds keeps what is drawn on it (see GoogleMap).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows an empty view, where the real fragment renders the map.
        return new View(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
