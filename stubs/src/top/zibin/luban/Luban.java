// Stand-in for Luban (top.zibin.luban), written from this app's callers:
// compresses images (paths, Files or content Uris) on a worker thread: an image larger than the
// ignoreBy size (KB) that the filter accepts is scaled so its long side is at most 1280 px and saved
// as JPEG (quality 60) in the target directory; others are passed on as they are (a Uri is copied to
// a file first). Each result goes to OnCompressListener.onSuccess on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every image that is compressed is saved as JPEG at quality 60 with its long side capped at 1280
 * px and no EXIF rotation, whereas Luban picks the sample size by its own size rules and turns
 * JPEG images upright from their orientation tag.
 */
public final class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Object> mSources = new ArrayList<>();
        private int mIgnoreKb = 100;
        private String mTargetDir;
        private CompressionPredicate mFilter;
        private OnCompressListener mListener;
        private final Handler mMain = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Images given as path Strings, Files or Uris. */
        public <T> Builder load(List<T> sources) {
            mSources.addAll(sources);
            return this;
        }

        /** Images of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            mTargetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            mFilter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final List<Object> sources = new ArrayList<>(mSources);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Object source : sources) {
                        post(null, null, true);
                        try {
                            post(compress(source), null, false);
                        } catch (IOException | RuntimeException e) {
                            post(null, e, false);
                        }
                    }
                }
            }, "Luban").start();
        }

        private void post(final File file, final Throwable error, final boolean start) {
            if (mListener == null) {
                return;
            }
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        mListener.onStart();
                    } else if (error != null) {
                        mListener.onError(error);
                    } else {
                        mListener.onSuccess(file);
                    }
                }
            });
        }

        private File targetDir() throws IOException {
            File dir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return dir;
        }

        private File compress(Object source) throws IOException {
            File input;
            String name;
            if (source instanceof Uri) {
                Uri uri = (Uri) source;
                name = uri.toString();
                if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                    input = new File(uri.getPath());
                } else {
                    input = copy(uri);
                }
            } else if (source instanceof File) {
                input = (File) source;
                name = input.getAbsolutePath();
            } else if (source instanceof String) {
                input = new File((String) source);
                name = (String) source;
            } else {
                throw new IllegalArgumentException("cannot load " + source);
            }
            if (!input.exists()) {
                throw new IOException("no such file: " + name);
            }
            if ((mFilter != null && !mFilter.apply(name)) || input.length() <= mIgnoreKb * 1024L) {
                return input;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(input.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return input; // not an image the platform can decode
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + name);
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_SIDE) {
                float scale = (float) MAX_SIDE / side;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            File out = new File(targetDir(), System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private File copy(Uri uri) throws IOException {
            File out = new File(targetDir(), System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()));
            try (InputStream in = mContext.getContentResolver().openInputStream(uri);
                 OutputStream stream = new FileOutputStream(out)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    stream.write(buffer, 0, n);
                }
            }
            return out;
        }
    }
}
