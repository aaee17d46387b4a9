/*
 * Wraps an AMap location client as a lazily created singleton that keeps the most recent
 * successful fix. start() builds the client once, with battery-saving mode and address lookup. It
 * then asks for the location permission group and, on grant, restarts location updates. Each
 * callback to onLocationChanged replaces the cached Location only when its error code is 0.
 * getLatestLocation returns that snapshot, or null before the first success. stop() halts updates
 * only while the client reports itself started.
 */
package com.gardevex.oampt.managers.Location;

import app.http.api.HttpUtils;
import app.support.utils.permission.PermissionRequest;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManager implements AMapLocationListener {

    /**
     * volatile plus the double-checked lock in sharedInstance lets concurrent first callers end up
     * with one instance.
     */
    public static volatile LocationManager instance;

    /**
     * Created on the first start() and reused by later calls, so the listener and options are set
     * once.
     */
    public AMapLocationClient locationClient = null;

    /**
     * Last good fix; stays null until the first callback with error code 0.
     */
    public Location location;

    public static LocationManager sharedInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public Location getLatestLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null callback or one with a non-zero error code leaves the previous Location
        // untouched, so readers may get an older fix.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                location = new Location(aMapLocation);
            }
        }
    }

    public void start() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(HttpUtils.appContext);
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Address lookup is enabled so Location.address can be filled from getAddress().
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
        }
        // A new permission request is issued on every start(), and the client only starts from its
        // onGranted callback.
        PermissionRequest permissionRequest = new PermissionRequest(
                new String[]{android.Manifest.permission_group.LOCATION}
        );
        permissionRequest.callback = new PermissionRequest.Callback() {

            @Override
            public void onGranted() {
                // Stopping first makes every grant restart updates, whether or not the client was
                // already running.
                locationClient.stopLocation();
                locationClient.startLocation();
            }

            @Override
            public void onDenied() {

            }
        };
        permissionRequest.request();
    }

    public void stop() {
        // The null check covers stop() being called before any start().
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
    }

    /**
     * Snapshot of latitude, longitude and address copied out of an AMapLocation, so callers never
     * hold the library object.
     */
    public static class Location {

        public double latitude;

        public double longitude;

        public String address;

        public Location(AMapLocation aMapLocation) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            address = aMapLocation.getAddress();
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
