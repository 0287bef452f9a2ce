// Stand-in for the AMap location SDK's client: startLocation() takes the newest last known
// location of the platform LocationManager's providers, looks its address up with the platform
// Geocoder when one is present, and reports it once on the main looper, unless stopLocation() or onDestroy() came first. With no known location
// (or no location permission) it reports nothing.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final Location last = lastKnownLocation();
        if (last == null || listener == null) {
            return;
        }
        final AMapLocationListener target = listener;
        started = true;
        final boolean needAddress = option.isNeedAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = new AMapLocation(last);
                if (needAddress && Geocoder.isPresent()) {
                    try {
                        List<Address> list = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            location.setAddress(list.get(0));
                        }
                    } catch (Exception e) {
                        // No address: the names stay null.
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            target.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // No location permission for this provider.
            }
        }
        return best;
    }
}
