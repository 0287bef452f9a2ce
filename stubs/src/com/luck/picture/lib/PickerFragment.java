// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// an invisible fragment that opens the platform content picker for one PictureSelectionModel, copies
// each picked item to a file in the app's cache (so callers get a readable path), reads its size,
// dimensions and duration, and hands the LocalMedia list to the listener on the main thread.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PickerFragment extends Fragment {

    private static final int REQUEST_PICK = 909;

    private PictureSelectionModel mModel;
    private OnResultCallbackListener<LocalMedia> mListener;
    private boolean mStarted;

    static void launch(Activity activity, PictureSelectionModel model, OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment fragment = new PickerFragment();
        fragment.mModel = model;
        fragment.mListener = listener;
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, "PickerFragment" + fragment.hashCode())
                .commitAllowingStateLoss();
    }

    private int maxCount() {
        int max = mModel.chooseMode == PictureMimeType.ofVideo() ? mModel.maxVideoSelectNum : mModel.maxSelectNum;
        return mModel.selectionMode == PictureConfig.SINGLE ? 1 : Math.max(1, max);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mStarted || mModel == null) {
            return;
        }
        mStarted = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mModel.chooseMode == PictureMimeType.ofImage()) {
            intent.setType("image/*");
        } else if (mModel.chooseMode == PictureMimeType.ofVideo()) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (maxCount() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // With no app to take the request, the listener gets onCancel, a case
            // PictureSelector's own screens never meet.
            finish(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // PictureSelector stops the user at the maximum in its own grid, but the platform
                // picker cannot. Items past maxCount() are dropped without notice: five picked
                // with a maximum of three keeps the first three.
                for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            finish(null);
            return;
        }
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMedia> result = new ArrayList<>();
                for (Uri uri : uris) {
                    try {
                        LocalMedia media = toLocalMedia(context, uri);
                        if (media != null) {
                            result.add(media);
                        }
                    } catch (RuntimeException e) {
                        // an item the provider won't give out is left out
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result.isEmpty() ? null : result);
                    }
                });
            }
        }, "PickerFragment").start();
    }

    private void finish(List<LocalMedia> result) {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (mListener == null) {
            return;
        }
        if (result == null) {
            mListener.onCancel();
        } else {
            mListener.onResult(result);
        }
    }

    private static LocalMedia toLocalMedia(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String mimeType = null;
        try {
            mimeType = resolver.getType(uri);
        } catch (RuntimeException e) {
            // provider gives no type: an image's is read from its content below
        }
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode())
                + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(uri.toString());
        // realPath points to the cache copy, not to the item's place in shared storage as
        // PictureSelector gives it.
        media.setRealPath(file.getAbsolutePath());
        media.setAndroidQToPath(file.getAbsolutePath());
        media.setMimeType(mimeType);
        media.setSize(file.length());
        if (mimeType != null && mimeType.startsWith("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                media.setWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                media.setHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                media.setDuration(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } catch (RuntimeException e) {
                // unreadable video: dimensions stay 0
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            media.setWidth(Math.max(0, options.outWidth));
            media.setHeight(Math.max(0, options.outHeight));
            if (mimeType == null) {
                media.setMimeType(options.outMimeType);
            }
        }
        return media;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
