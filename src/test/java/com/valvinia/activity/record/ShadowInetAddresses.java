package com.valvinia.activity.record;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric takes every host name for a numeric address; a device doesn't. The OSS client asks
 * this to choose how it addresses the upload server, so tests that upload answer as a device.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
  @Implementation
  public static boolean isNumericAddress(String address) {
    return address.matches("[0-9.]+") || address.contains(":");
  }
}
