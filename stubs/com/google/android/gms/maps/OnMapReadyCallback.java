// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds):
// receives the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
