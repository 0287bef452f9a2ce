/*
 * Gets one device location fix through the AMap location SDK and passes the result to a listener
 * the caller supplies. A caller hands a MapLocationListener to getBaiduMapLocationInfo, which
 * stores it on the shared singleton and starts a new client. When the SDK calls back, that client
 * is stopped and destroyed. The listener then gets either onGetError, or a filled
 * GaodeLocationInfo plus a five-entry name list. The listener lives in one field, so a second
 * request made before the first callback arrives replaces it, and both results go to the latest
 * listener.
 */
package com.valvinia.util.map;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GaodeMapLocationManager {
    private static final String TAG = "GaodeMapLocationManager";
    /**
     * Created on the first getInstance call and then shared by every request.
     */
    private static GaodeMapLocationManager mInstance;
    /**
     * Read when the SDK callback fires, not when the request starts, so it always holds the
     * listener of the most recent caller.
     */
    private MapLocationListener mListener;

    private GaodeMapLocationManager() {
    }


    public static GaodeMapLocationManager getInstance() {
        if (null == mInstance) {
            mInstance = new GaodeMapLocationManager();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener and then starts a new request. The result comes later through
     * the listener, not as a return value.
     */
    public void getBaiduMapLocationInfo(MapLocationListener listener) {
        mListener = listener;
        getLocation();
    }

    private void getLocation() {
        try {
            // The privacy display and consent flags are set before the client is built, and they
            // are set again on every request.
            AMapLocationClient.updatePrivacyShow(LangduApplication.getInstance(),true,true);
            AMapLocationClient.updatePrivacyAgree(LangduApplication.getInstance(),true);
            final AMapLocationClient mLocationClient=new AMapLocationClient(LangduApplication.getInstance());
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Stopping and destroying the client here means each client serves exactly one
                    // callback, so getLocation builds a new client for each request.
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                    if (mListener != null) {
                        // A null location or any nonzero SDK error code reaches the caller only as
                        // onGetError, with no error detail.
                        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                            mListener.onGetError();
                            return;
                        }
                        GaodeLocationInfo info = new GaodeLocationInfo();
                        info.province=aMapLocation.getProvince();
                        info.city=aMapLocation.getCity();
                        info.district=aMapLocation.getDistrict();
                        info.addressComponent=aMapLocation.getAddress();
                        // Coordinates are kept as decimal strings by string concatenation, so a
                        // latitude of 39.9 becomes "39.9".
                        info.location_lat=""+aMapLocation.getLatitude();
                        info.location_lng=""+aMapLocation.getLongitude();

                        // The entries run from broadest to narrowest: province, city, district,
                        // area-of-interest name, then street. Callers can rely on this order and
                        // on the count of five.
                        GaodeLocationPoi poi1 = new GaodeLocationPoi();
                        poi1.setName(info.province);
                        GaodeLocationPoi poi2 = new GaodeLocationPoi();
                        poi2.setName(info.city);
                        GaodeLocationPoi poi3 = new GaodeLocationPoi();
                        poi3.setName(aMapLocation.getDistrict());
                        GaodeLocationPoi poi4 = new GaodeLocationPoi();
                        poi4.setName(aMapLocation.getAoiName());
                        GaodeLocationPoi poi5 = new GaodeLocationPoi();
                        poi5.setName(aMapLocation.getStreet());

                        List<GaodeLocationPoi> mPois = new ArrayList<>();

                        mPois.add(poi1);
                        mPois.add(poi2);
                        mPois.add(poi3);
                        mPois.add(poi4);
                        mPois.add(poi5);

                        mListener.onGetSuccess(info, mPois);
                    }
                }
            });
            // Asks for a single low-power fix with reverse-geocoded address fields. It takes the
            // latest result and bypasses the location cache.
            final AMapLocationClientOption option=new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);
            option.setNeedAddress(true);
            option.setLocationCacheEnable(false);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.v(TAG, "检查是否启动百度定位");

    }

    public interface MapLocationListener {
        void onGetSuccess(GaodeLocationInfo info, List<GaodeLocationPoi> pois);

        void onGetError();
    }
}
