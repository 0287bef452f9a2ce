// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// entry point: PictureSelector.create(activity).openGallery(mimeType)...forResult(listener) opens the
// platform's content picker.
package com.luck.picture.lib;

import android.app.Activity;

public final class PictureSelector {

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** {@code chooseMode}: PictureMimeType.ofImage(), ofVideo() or ofAll(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode);
    }
}
