package com.valvinia.util.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place the user can pick (province, city, district, area or street name), with its
 * "lat,lng" value. Passed back from LocationActivity as the intent extra "LOCATION_POI_INFO".
 */
public class GaodeLocationPoi implements Parcelable {
  /** 0 a place, 1 the "no location" row, 2 the current position. */
  private int type;
  private String name;
  private String address;
  private String locationValue;

  public GaodeLocationPoi() {}

  protected GaodeLocationPoi(Parcel in) {
    type = in.readInt();
    name = in.readString();
    address = in.readString();
    locationValue = in.readString();
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public String getLocationValue() {
    return locationValue;
  }

  public void setLocationValue(String locationValue) {
    this.locationValue = locationValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeString(name);
    dest.writeString(address);
    dest.writeString(locationValue);
  }

  public static final Creator<GaodeLocationPoi> CREATOR =
      new Creator<GaodeLocationPoi>() {
        @Override
        public GaodeLocationPoi createFromParcel(Parcel in) {
          return new GaodeLocationPoi(in);
        }

        @Override
        public GaodeLocationPoi[] newArray(int size) {
          return new GaodeLocationPoi[size];
        }
      };
}
