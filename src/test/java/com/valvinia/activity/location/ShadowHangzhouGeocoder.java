package com.valvinia.activity.location;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder, as it answers in one city: every position is in Hangzhou's West Lake district. */
@Implements(Geocoder.class)
public class ShadowHangzhouGeocoder {
  @Implementation
  protected static boolean isPresent() {
    return true;
  }

  @Implementation
  protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
    Address address = new Address(Locale.CHINA);
    address.setAdminArea("浙江省");
    address.setLocality("杭州市");
    address.setSubLocality("西湖区");
    address.setLatitude(latitude);
    address.setLongitude(longitude);
    return Collections.singletonList(address);
  }
}
