/*
 * Grants both location permissions, gives Robolectric's location manager a GPS fix, opens
 * LocationActivity inside a NormalActivity host, clicks the third row of the place list and checks
 * that the host closes with the picked place as its result. The geocoder is
 * ShadowHangzhouGeocoder, set through @Config, and the expected name is the sub-locality that
 * shadow puts on every address it returns.
 */
package com.valvinia.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.util.map.GaodeLocationPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Picking a nearby place for a reading or a script, from where the phone is. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHangzhouGeocoder.class)
public class LocationJobsTest {

  @Test
  public void aPlaceNearTheLastKnownPositionIsPicked() {
    Application app = RuntimeEnvironment.getApplication();
    // Granted before the activity is built, so any permission check made during setup already
    // passes.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(30.25);
    here.setLongitude(120.16);
    // Without setTime the fix would carry a zero timestamp; it is stamped with the current time
    // instead.
    here.setTime(System.currentTimeMillis());
    // The provider is enabled before the location is simulated, so the fix is recorded against an
    // enabled GPS provider.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(locations).simulateLocation(here);

    // NormalActivity is given the screen's class name under CLASS_PATH and hosts that screen.
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, LocationActivity.class.getName());
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    RecyclerView places = host.findViewById(R.id.recycler_view);
    // The list fills after setup, so this polls until row 2, the third row, is laid out before it
    // is clicked.
    until(() -> places.findViewHolderForAdapterPosition(2) != null);
    places.findViewHolderForAdapterPosition(2).itemView.performClick();

    assertTrue(host.isFinishing());
    // The result intent is read from the shadow after the click has made the host finish.
    GaodeLocationPoi picked = shadowOf(host).getResultIntent().getParcelableExtra(LocationActivity.LOCATION_POI_INFO);
    assertEquals("西湖区", picked.getName());
  }

}
