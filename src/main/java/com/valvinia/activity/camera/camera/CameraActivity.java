/*
 * Runs a full-screen back-camera preview under a card-shaped frame and writes the JPEG from one
 * shot to the path the caller gives. The camera is opened only once three things hold: the
 * permission is granted, the surface is valid, and no camera is open. So surfaceCreated, onResume
 * and the permission result can each try to open it in any order. onPause and surfaceDestroyed
 * release it. A shot stops the preview, the file is written on a worker thread, and the result
 * goes back to the UI thread, which either finishes with RESULT_OK or restarts the preview.
 */
package com.valvinia.activity.camera.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo of one side of an ID card: the back camera's picture with a card-shaped frame
 * to aim at. The JPEG is written to the "outputFilePath" the caller gives and the screen answers
 * RESULT_OK; "contentType" ("IDCardFront" or "IDCardBack") says which side the hint asks for.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    /**
     * The request code that onRequestPermissionsResult checks, so that other results are ignored.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 800;

    private String mOutputFilePath;
    private String mContentType;
    private SurfaceView mSurfaceView;
    private TextView mTakeButton;
    private Camera mCamera;
    /**
     * Set from the shutter press until the save has finished, so that repeated taps do not start a
     * second takePicture while one is in progress.
     */
    private boolean isTaking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mOutputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        mContentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        // Without an output path there is nowhere to write the picture, so the screen ends at once
        // as cancelled.
        if (TextUtils.isEmpty(mOutputFilePath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(buildContentView());
        // The surface callback opens the camera when permission already exists; otherwise
        // openCamera refuses until the grant arrives in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private View buildContentView() {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Any content type other than the back side, including a missing extra, shows the
        // front-side hint.
        String hint = CONTENT_TYPE_ID_CARD_BACK.equals(mContentType) ? "请将身份证国徽面放入框内" : "请将身份证人像面放入框内";
        // Children are drawn in the order added: the preview first, then the shaded frame over it,
        // then the button bar on top.
        root.addView(new CardFrameView(this, hint), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in dp converted to px; with density 2 this gives 48, 32, 48 and 48 px.
        bar.setPadding((int) (24 * density), (int) (16 * density), (int) (24 * density), (int) (24 * density));
        TextView cancel = textButton("取消");
        // The tags are how onClick tells the two buttons apart.
        cancel.setTag("cancel");
        cancel.setOnClickListener(this);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mTakeButton = textButton("拍照");
        mTakeButton.setTag("take");
        mTakeButton.setOnClickListener(this);
        bar.addView(mTakeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // An empty third cell with the same weight as the two buttons, so the take button sits in
        // the middle third of the bar.
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView textButton(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults array, which comes back when the request is interrupted, is
        // treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface is not ready yet, openCamera returns and surfaceCreated opens the
            // camera later.
            openCamera(mSurfaceView.getHolder());
        } else {
            Toast.makeText(this, "没有相机权限，无法拍照", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // These guards make repeated calls harmless: an already open camera, a surface that is
        // missing or invalid, or a missing permission all mean no work is done.
        if (mCamera != null || holder.getSurface() == null || !holder.getSurface().isValid()
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when the device has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rotates only the on-screen preview for a portrait screen; setRotation below sets the
            // rotation recorded for the saved JPEG.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(90);
            // Continuous focus is requested only when the camera lists it, because setParameters
            // can fail on unsupported values.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any failure during setup releases the half-opened camera, so a later call can try
            // again from the start.
            releaseCamera();
            Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release, and the field is nulled so that openCamera
            // can open the camera again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePicture() {
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        // The third callback receives JPEG data; the preview stops once the picture is taken.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // The file is written off the UI thread so that a slow write does not block the
                // screen.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = saveJpeg(data, mOutputFilePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared only on the UI thread, after the save has
                                // finished.
                                isTaking = false;
                                if (saved) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(CameraActivity.this, "保存照片失败", Toast.LENGTH_SHORT).show();
                                    // The camera may have been released by onPause while the file
                                    // was being written; if it still exists, its preview is
                                    // restarted for another try.
                                    if (mCamera != null) {
                                        mCamera.startPreview();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Returns false for null or empty data and when the parent folders cannot be made; otherwise
     * it creates or overwrites the file, and try-with-resources closes the stream even when the
     * write fails.
     */
    static boolean saveJpeg(byte[] data, String path) {
        if (data == null || data.length == 0) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // A path with no parent folder, such as a bare file name, skips folder creation.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if ("take".equals(v.getTag())) {
            takePicture();
        } else if ("cancel".equals(v.getTag())) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must let go of the surface before that surface is gone.
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // The camera is freed whenever the screen leaves the foreground, so other apps can open
        // it.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSurfaceView is null when onCreate ended early because the output path was missing.
        if (mSurfaceView != null) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    /** Darkens the screen outside an ID-card-shaped frame and shows which side to put in it. */
    private static class CardFrameView extends View {
        /**
         * The height-to-width shape of the frame comes from this ratio, about 1.585.
         */
        private static final float CARD_RATIO = 85.6f / 54f;
        private final Paint mShadePaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mFrame = new RectF();
        private final String mHint;

        CardFrameView(Context context, String hint) {
            super(context);
            mHint = hint;
            float density = context.getResources().getDisplayMetrics().density;
            mShadePaint.setColor(Color.parseColor("#99000000"));
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * density);
            mFramePaint.setColor(Color.WHITE);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(15 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The frame is 85% of the view width, centred in the view; on a 1080×1920 view it is
            // 918×579 px, with its top at (1920 − 579) / 2 ≈ 670.
            float width = getWidth() * 0.85f;
            float height = width / CARD_RATIO;
            float left = (getWidth() - width) / 2f;
            float top = (getHeight() - height) / 2f;
            mFrame.set(left, top, left + width, top + height);
            // Four rectangles shade everything around the frame: the strip above, the strip below,
            // and the left and right strips at frame height.
            canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
            canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
            canvas.drawRoundRect(mFrame, 12, 12, mFramePaint);
            // The text baseline sits two text heights below the frame; with 15 dp text at density
            // 2, that is 60 px under the frame's bottom edge.
            canvas.drawText(mHint, getWidth() / 2f, mFrame.bottom + mTextPaint.getTextSize() * 2, mTextPaint);
        }
    }
}
