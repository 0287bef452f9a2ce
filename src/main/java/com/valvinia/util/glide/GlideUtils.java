/*
 * Loads images into views and bitmaps for callers through Glide. Every ImageView method first asks
 * with() for a RequestManager and does nothing when it gets null or the view is null, so a missing
 * context, an ending activity or a missing view leaves the view untouched without an error.
 * loadBitmap works apart from any activity: it moves itself onto the main thread through MAIN and
 * reports to a listener instead of a view. The two nested transformations define equals, hashCode
 * and a disk cache key from their parameters, so Glide can cache and reuse each transformed result
 * per width and colour or per radius and sampling.
 */
package com.valvinia.util.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.share.BitmapUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Image loading of the app, over Glide 4: plain, round (with an optional ring), rounded
 * rectangle, blurred and uncached loads into ImageViews, and bitmaps handed to a listener.
 * A load for an Activity that is already finishing is skipped, as Glide refuses it.
 */
public class GlideUtils {

    /** Corner radius of loadRectangle, in px. */
    private static final int RECTANGLE_RADIUS = 10;
    /** Blur radius of loadGaosi, in px of the scaled-down image. */
    private static final int BLUR_RADIUS = 20;
    /** loadGaosi blurs a copy scaled down by this factor, which also softens it. */
    private static final int BLUR_SAMPLING = 4;

    /**
     * Shared main-thread handler that loadBitmap uses to repost calls made from other threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns null instead of throwing, so each caller can bail out with one check; any Context
     * other than an Activity goes straight to Glide.
     */
    private static RequestManager with(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Both states are checked, since an activity can be finishing but not yet destroyed,
            // and either one means its views are about to go.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }

    public static void load(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) return;
        manager.load(url).into(imageView);
    }

    /** The listener sees the result first; returning false lets Glide show it as usual. */
    public static void load(Activity activity, String url, ImageView imageView, RequestListener<Drawable> listener) {
        RequestManager manager = with(activity);
        if (manager == null || imageView == null) return;
        manager.load(url).listener(listener).into(imageView);
    }

    /** The resource is shown while loading and when the load fails. */
    public static void load(Activity activity, String url, ImageView imageView, int placeholderRes) {
        RequestManager manager = with(activity);
        if (manager == null || imageView == null) return;
        manager.load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /** Round image, e.g. an avatar. */
    public static void loadRound(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) return;
        manager.load(url).transform(new CircleCrop()).into(imageView);
    }

    /** Round image from a drawable resource. */
    public static void loadRound(Context context, int resId, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) return;
        manager.load(resId).transform(new CircleCrop()).into(imageView);
    }

    /** Round image with a ring of the given width (in dp) and colour around it. */
    public static void loadRound(Context context, String url, ImageView imageView, float ringWidthDp, int ringColor) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) return;
        // Turns dp into px with the screen density; for example, 2 dp at density 3.0 is a 6 px
        // ring. The context is non-null here because with() returned a manager.
        float ringPx = ringWidthDp * context.getResources().getDisplayMetrics().density;
        // CircleCrop runs first, so the ring is drawn on the already round, square bitmap and sits
        // on its edge.
        manager.load(url).transform(new CircleCrop(), new RingTransformation(ringPx, ringColor)).into(imageView);
    }

    /** Rectangle with rounded corners, e.g. chat heads. */
    public static void loadRectangle(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) return;
        // Cropping first fits the image to the view before the corners are cut, so the 10 px
        // radius applies to the shown size.
        manager.load(url).transform(new CenterCrop(), new RoundedCorners(RECTANGLE_RADIUS)).into(imageView);
    }

    /** Loads past both caches, for images that change under the same url. */
    public static void loadNoCatch(Activity activity, String url, ImageView imageView) {
        RequestManager manager = with(activity);
        if (manager == null || imageView == null) return;
        // With both caches off, every call fetches the url again and stores nothing.
        manager.load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /** Blurred (gaussian-like) background image. */
    public static void loadGaosi(Activity activity, String url, ImageView imageView) {
        RequestManager manager = with(activity);
        if (manager == null || imageView == null) return;
        manager.load(url).transform(new CenterCrop(), new BlurTransformation(BLUR_RADIUS, BLUR_SAMPLING)).into(imageView);
    }

    /**
     * Loads the url as a bitmap with the application context and reports it on the main thread;
     * an empty url or a failed load reports loadError.
     */
    public static void loadBitmap(final String url, final BitmapUtil.GlideLoadListener listener) {
        // Glide's into() must run on the main thread, so a call from another thread is reposted to
        // MAIN and runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    loadBitmap(url, listener);
                }
            });
            return;
        }
        // Null and empty urls are reported at once, without starting a Glide request.
        if (url == null || url.length() == 0) {
            if (listener != null) listener.loadError("empty url");
            return;
        }
        // The application context ties the request to the app, so it is not cancelled when an
        // activity goes away.
        Glide.with(LangduApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) listener.loadOK(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) listener.loadError("load failed: " + url);
            }

            // No view is involved, so nothing is cleared; the listener is not told when Glide
            // releases the bitmap.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Draws a ring inside the edge of an already round bitmap. */
    static class RingTransformation extends BitmapTransformation {
        /**
         * Fixed bytes that make this transformation's cache key different from other
         * transformations with the same numbers.
         */
        private static final byte[] ID = "com.valvinia.util.glide.RingTransformation".getBytes(Charset.forName("UTF-8"));
        private final float mWidth;
        private final int mColor;

        RingTransformation(float width, int color) {
            mWidth = width;
            mColor = color;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A mutable ARGB_8888 copy, because Canvas can only draw into a mutable bitmap; the
            // input bitmap is not drawn on.
            Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mWidth);
            paint.setColor(mColor);
            float size = Math.min(result.getWidth(), result.getHeight());
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the bitmap. For a 200 px bitmap and a 6 px ring, the radius is
            // 97 and the stroke covers 94 to 100 px from the centre, touching the edge.
            canvas.drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, (size - mWidth) / 2f, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations when it matches requests, so two rings count as equal
            // only when width and colour both match.
            return o instanceof RingTransformation && ((RingTransformation) o).mWidth == mWidth
                    && ((RingTransformation) o).mColor == mColor;
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(ID) + 31 * Float.floatToIntBits(mWidth) + mColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The parameters go into the disk key so different widths or colours are cached apart;
            // any new field that changes the output has to be added here and to equals and
            // hashCode.
            messageDigest.update(ID);
            messageDigest.update((mWidth + ":" + mColor).getBytes(Charset.forName("UTF-8")));
        }
    }

    /** Scales the bitmap down and blurs it with a few passes of a box blur. */
    static class BlurTransformation extends BitmapTransformation {
        private static final byte[] ID = "com.valvinia.util.glide.BlurTransformation".getBytes(Charset.forName("UTF-8"));
        private final int mRadius;
        private final int mSampling;

        BlurTransformation(int radius, int sampling) {
            mRadius = radius;
            mSampling = sampling;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Each side is divided by the sampling factor and never drops below 1 px; an 800x600
            // image with sampling 4 becomes 200x150.
            int width = Math.max(1, toTransform.getWidth() / mSampling);
            int height = Math.max(1, toTransform.getHeight() / mSampling);
            // The copy makes the bitmap mutable and ARGB_8888, which setPixels needs and which the
            // channel split in boxBlur reads. The result stays at this reduced size.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            // The radius is scaled down with the image so the blur looks about as strong as
            // before: 20 / 4 gives 5, a window of 11 pixels.
            int radius = Math.max(1, mRadius / mSampling);
            // Three horizontal and vertical box passes in a row give a smoother, bell-shaped blur
            // than a single pass.
            for (int pass = 0; pass < 3; pass++) {
                pixels = boxBlur(pixels, width, height, radius, true);
                pixels = boxBlur(pixels, width, height, radius, false);
            }
            small.setPixels(pixels, 0, width, 0, 0, width, height);
            return small;
        }

        /**
         * Averages each pixel with its neighbours along one row (horizontal) or one column into a
         * new array, so the input pixels are never overwritten while they are still being read.
         */
        private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
            int[] out = new int[in.length];
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    long a = 0, r = 0, g = 0, b = 0;
                    int n = 0;
                    // Near the edges the window is clipped and n counts only the pixels actually
                    // read; with radius 5, the first pixel averages 6 pixels, not 11.
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int p = horizontal ? in[line * width + k] : in[k * width + line];
                        // The unsigned shift keeps alpha in 0..255; a signed shift would make
                        // opaque pixels negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                    int idx = horizontal ? line * width + i : i * width + line;
                    // Each average is at most 255, so the shifts fill separate bytes, and the cast
                    // to int keeps the ARGB bits as they are.
                    out[idx] = (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
                }
            }
            return out;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).mRadius == mRadius
                    && ((BlurTransformation) o).mSampling == mSampling;
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(ID) + 31 * mRadius + mSampling;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID);
            // Radius and sampling go into the key with a separator, so different settings never
            // share a cached image.
            messageDigest.update((mRadius + ":" + mSampling).getBytes(Charset.forName("UTF-8")));
        }
    }
}
