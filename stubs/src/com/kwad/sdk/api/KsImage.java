// Stand-in for the Kuaishou ad SDK's ad image.
package com.kwad.sdk.api;

public interface KsImage {
    boolean isValid();

    String getImageUrl();
}
