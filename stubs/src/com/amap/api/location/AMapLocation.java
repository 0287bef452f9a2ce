// Stand-in for the AMap location SDK's AMapLocation: a platform Location with the address names
// the platform Geocoder found for it (null where it found none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;
    private String street;
    private String aoiName;
    private String address;

    public AMapLocation(Location location) {
        super(location);
    }

    void setAddress(Address a) {
        province = a.getAdminArea();
        city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        district = a.getSubLocality();
        street = a.getThoroughfare();
        aoiName = a.getFeatureName();
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
    }

    // A location is made only from a fix that was found, so it carries no error.
    public int getErrorCode() {
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }
}
