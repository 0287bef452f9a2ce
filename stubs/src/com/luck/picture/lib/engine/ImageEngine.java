// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// how a picker would load images into its views (the app's GlideEngine implements it). The platform
// picker used by this stand-in draws its own thumbnails, so nothing here is required.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    default void loadImage(Context context, String url, ImageView imageView) {
    }

    default void loadFolderImage(Context context, String url, ImageView imageView) {
    }

    default void loadAsGifImage(Context context, String url, ImageView imageView) {
    }

    default void loadGridImage(Context context, String url, ImageView imageView) {
    }
}
