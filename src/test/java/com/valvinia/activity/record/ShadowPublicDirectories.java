package com.valvinia.activity.record;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Robolectric keeps the public folders (DCIM, Music...) apart from the external storage root; a
 * device has them in it, where the app's FileProvider hands out the posters saved to DCIM. No type
 * is Robolectric's own question for the app's external files folder, which stays as it is.
 */
@Implements(Environment.class)
public class ShadowPublicDirectories extends ShadowEnvironment {
  @Implementation
  protected static File getExternalStoragePublicDirectory(String type) {
    if (type == null) {
      return ShadowEnvironment.getExternalStoragePublicDirectory(null);
    }
    File dir = new File(getExternalStorageDirectory(), type);
    dir.mkdirs();
    return dir;
  }
}
