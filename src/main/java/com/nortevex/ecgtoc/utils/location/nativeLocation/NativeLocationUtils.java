/*
 * Wraps Android's LocationManager. The constructor fetches the manager and opens the location
 * settings screen if GPS is off. startLocation checks permission, lets getProvider prefer the
 * network provider over GPS, and registers myLocationListener for updates every 2000 ms;
 * stopLocation removes that listener. Each fix is reverse-geocoded and logged before the raw
 * Location goes to the single NativeLocationCallBack. getInstance shares one lazily built
 * instance, while the public constructor still allows separate ones.
 */
package com.nortevex.ecgtoc.utils.location.nativeLocation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 原始的定位
 */
public class NativeLocationUtils {
    private static final String TAG = "NativeLocationUtils-Info";
    /**
     * Holds the construction Context. Through getInstance only the first caller's Context is kept,
     * and it serves the system service, settings screens, the Geocoder and permission checks.
     */
    private Context context;
    private LocationManager locationManager;

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile NativeLocationUtils instance;


    /**
     * Holds only one receiver at a time, and setting a new one replaces the old. While it is null,
     * the listener still logs but forwards nothing.
     */
    private NativeLocationCallBack nativeLocationCallBack;

    public void setNativeLocationCallBack(NativeLocationCallBack nativeLocationCallBack) {
        this.nativeLocationCallBack = nativeLocationCallBack;
    }

    public NativeLocationUtils(Context context) {
        this.context = context;
        initLocationManager();
    }

    /**
     * Clears only the shared field; any listener an old instance registered stays active until
     * that instance's stopLocation runs.
     */
    public void resetInstance() {
        instance = null;
    }


    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from building two. Later context arguments are ignored.
     */
    public static NativeLocationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeLocationUtils.class) {
                if (instance == null) {
                    instance = new NativeLocationUtils(context);
                }
            }
        }
        return instance;
    }

    private void initLocationManager() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // This flag is required because the stored Context need not be an Activity, and
            // starting an Activity from a non-Activity Context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * 获取Provider:优先级为网络定位>GPS定位
     */
    private String getProvider() {
        // getProviders(true) returns only enabled providers, so a provider switched off in
        // settings is never chosen.
        List<String> providerList = locationManager.getProviders(true);
        for (String str : providerList) {
            Log.e(TAG, str);
        }
        String locationProvider = "";
        if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            //网络定位
            System.out.println("=====NETWORK_PROVIDER=====");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            //GPS定位
            System.out.println("=====GPS_PROVIDER=====");
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            //当没有可用的位置提供器时，打开位置设置
            System.out.println("=====NO_PROVIDER=====");
            // This path still returns the empty string, so startLocation stops. Nothing retries
            // once a provider is turned on; startLocation has to be called again.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return locationProvider;
    }


    /**
     * The same object goes to requestLocationUpdates and to removeUpdates, which is how
     * stopLocation finds the registration to remove.
     */
    LocationListener myLocationListener = new LocationListener() {

        /**
         * 位置发生改变后调用
         */
        @Override
        public void onLocationChanged(Location location) {
            // Starts as an empty list, so if getFromLocation throws IOException the loop runs zero
            // times and the callback is still reached.
            List<Address> addresses = new ArrayList<>();
            Geocoder geocoder = new Geocoder(context);
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Geocoder may return null when nothing matches
            if (addresses == null) {
                addresses = new ArrayList<>();
            }

            for (Address address : addresses) {

                // An exception while reading these fields skips the remaining field logs for this
                // address, but the address-line loop after the catch still runs.
                try {

                    String countryName = address.getCountryName(); //国家简称
                    String countryCode = address.getCountryCode();  //国家代码
                    String adminArea = address.getAdminArea();//省份
                    String locality = address.getLocality();
                    String subLocality = address.getSubLocality();
                    String featureName = address.getFeatureName();

                    if (!TextUtils.isEmpty(countryCode)) {
                        Log.e(TAG, countryCode);
                    }
                    if (!TextUtils.isEmpty(countryName)) {
                        Log.e(TAG, countryName);
                    }
                    if (!TextUtils.isEmpty(adminArea)) {
                        Log.e(TAG, adminArea);
                    }
                    if (!TextUtils.isEmpty(locality)) {
                        Log.e(TAG, locality);
                    }
                    if (!TextUtils.isEmpty(subLocality)) {
                        Log.e(TAG, subLocality);
                    }
                    if (!TextUtils.isEmpty(featureName)) {
                        Log.e(TAG, featureName);
                    }
                } catch (Exception exception) {

                }

                // Reads lines from index 0 until getAddressLine returns null, past the last line.
                for (int i = 0; address.getAddressLine(i) != null; i++) {
                    Log.e(TAG, address.getAddressLine(i));
                }
                Log.e(TAG, String.valueOf(address.getLatitude()));
                Log.e(TAG, String.valueOf((address.getLongitude())));
            }
            // Reached only after the synchronous geocoder lookup, so that lookup delays every
            // callback.
            if (nativeLocationCallBack != null) {
                nativeLocationCallBack.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            Log.e(TAG, "onStatusChanged");
            if (nativeLocationCallBack != null) {
                nativeLocationCallBack.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled");
            if (nativeLocationCallBack != null) {
                nativeLocationCallBack.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled");
            if (nativeLocationCallBack != null) {
                nativeLocationCallBack.onProviderDisabled(provider);
            }
        }
    };


    public void startLocation() {

        // Proceeds if either fine or coarse location is granted; for example, coarse granted with
        // fine denied passes. Only both denied returns silently.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String locationProvider = getProvider();

        Log.e(TAG, "provider======" + locationProvider);
        if (TextUtils.isEmpty(locationProvider)) {
            return;
        }
        // requestLocationUpdates without a Looper argument uses the calling thread's Looper, so
        // startLocation must run on a thread that has one.
        Log.e(TAG, "startLocation======");
        //设置监听器，时间间隔2000ms，最小距离变化为0m
        locationManager.requestLocationUpdates(locationProvider,
                2000,
                0,
                myLocationListener);
    }

    /*停止定位*/
    public void stopLocation() {
        Log.e(TAG, "stopLocation: ");
        locationManager.removeUpdates(myLocationListener);
    }

}
