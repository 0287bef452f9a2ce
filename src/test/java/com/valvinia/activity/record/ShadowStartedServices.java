package com.valvinia.activity.record;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric only records a started service's intent; a device creates the service that the
 * manifest declares once, on the main thread, and hands it each start command. The served
 * FileDownloader starts its download service so.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowStartedServices extends ShadowContextImpl {
  private final Map<String, Service> started = new HashMap<>();
  private int startId;

  @Implementation
  @Override
  protected ComponentName startService(Intent intent) {
    start(intent);
    return super.startService(intent);
  }

  @Implementation
  @Override
  protected ComponentName startForegroundService(Intent intent) {
    start(intent);
    return super.startForegroundService(intent);
  }

  private void start(Intent intent) {
    ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
    if (declared == null) {
      return;
    }
    String name = declared.serviceInfo.name;
    new Handler(Looper.getMainLooper()).post(() -> {
      Service service = started.get(name);
      if (service == null) {
        // kept before its onCreate, whose end runs the main looper (and the start commands queued there)
        ServiceController<? extends Service> created = Robolectric.buildService(serviceClass(name), intent);
        started.put(name, service = created.get());
        created.create();
      }
      service.onStartCommand(intent, 0, ++startId);
    });
  }

  private static Class<? extends Service> serviceClass(String name) {
    try {
      return Class.forName(name).asSubclass(Service.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("a declared service that isn't there: " + name, e);
    }
  }
}
