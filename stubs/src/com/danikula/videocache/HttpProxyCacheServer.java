// Stand-in for AndroidVideoCache's local caching proxy: no proxy runs and nothing is cached;
// getProxyUrl hands back the URL itself, which the player streams directly, so no cache
// progress is ever reported.
package com.danikula.videocache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HttpProxyCacheServer {
    private final List<CacheListener> listeners = new ArrayList<>();

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.add(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        listeners.remove(listener);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
