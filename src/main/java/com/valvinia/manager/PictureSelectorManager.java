package com.valvinia.manager;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.valvinia.activity.imagebase.GlideEngine;

import java.util.List;

/**
 * Opens the gallery to pick one image or one video to send (chat, my image library); the pick
 * comes back to the listener.
 */
public class PictureSelectorManager {
    private static PictureSelectorManager mInstance;

    public static PictureSelectorManager getInstance() {
        if (mInstance == null) {
            mInstance = new PictureSelectorManager();
        }
        return mInstance;
    }

    /**
     * @param isImage  images, else videos
     * @param isCamera offer the camera as the first cell
     * @param selected what is picked already (every caller starts with none)
     */
    public void goGetImageVideo(Activity activity, boolean isImage, boolean isCamera, List<LocalMedia> selected,
                                OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(isImage ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isSingleDirectReturn(true)
                .isCamera(isCamera)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCompress(false)
                .isGif(true)
                .forResult(listener);
    }
}
