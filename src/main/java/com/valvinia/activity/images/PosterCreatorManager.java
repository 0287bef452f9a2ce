/*
 * Renders a 1080x1920 poster from a PosterCreatorInfo, saves it as a JPEG file and reports
 * progress to a listener. executeCreateProductPoster fires onPosterCreatorStart on the calling
 * thread, then a worker thread turns five image fields (not the QR code path) into local paths
 * through checkUrl2Path and calls createProductPoster. When that returns or throws IOException,
 * success or error is posted to the main looper. createProductPoster paints every layer in a fixed
 * order onto one canvas, using the private helpers for sampled decoding, center-crop, circular
 * masking and the gold strip. The only shared state is the lazily created singleton and its
 * main-thread Handler.
 */
package com.valvinia.activity.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvinia.bean.PosterCreatorInfo;
import com.valvinia.manager.DiscoFileDownManager;
import com.valvinia.util.StringFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PosterCreatorManager {
    private static final String TAG = "PosterCreatorManager";
    private static PosterCreatorManager mInstance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PosterCreatorManager getInstance() {
        if (mInstance == null) {
            mInstance = new PosterCreatorManager();
        }

        return mInstance;
    }

    /**
     * onPosterCreatorStart runs on the caller's thread; success and error are posted through
     * mHandler, so they run on the main thread, and error is posted only when createProductPoster
     * throws IOException.
     */
    public interface PosterCreatorListener {
        void onPosterCreatorStart();
        void onPosterCreatorSuccess(String outFile);
        void onPosterCreatorError(String errorInfo);
    }

    /**
     * Bound to the main looper so the listener callbacks queued from the worker thread run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void executeCreateProductPoster(final PosterCreatorInfo posterCreatorInfo, final String resultOKPath, final PosterCreatorListener mListener) {
        // The callbacks use the listener passed to this call, so a later call does not redirect
        // them.
        // Called synchronously on the caller's thread, before the worker thread starts.
        mListener.onPosterCreatorStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fields are rewritten in place on the caller's object, before drawing,
                // because createProductPoster reads each of them as a file path through
                // BitmapFactory.decodeFile; any downloads therefore happen on this worker thread.
                posterCreatorInfo.setBigBGUrl(checkUrl2Path(posterCreatorInfo.getBigBGUrl()));
                posterCreatorInfo.setTopLeftAppLogoUrl(checkUrl2Path(posterCreatorInfo.getTopLeftAppLogoUrl()));
                posterCreatorInfo.setUserHeadFileUrl(checkUrl2Path(posterCreatorInfo.getUserHeadFileUrl()));
                posterCreatorInfo.setUserHeadAddVUrl(checkUrl2Path(posterCreatorInfo.getUserHeadAddVUrl()));
                posterCreatorInfo.setMedalRUrl(checkUrl2Path(posterCreatorInfo.getMedalRUrl()));

                // The return after posting the error skips the success post, so a failed save
                // delivers only onPosterCreatorError.
                try {
                    createProductPoster(posterCreatorInfo, resultOKPath);
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onPosterCreatorError(String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }

                // Reports the same path the JPEG was written to, which the listener can load
                // directly.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onPosterCreatorSuccess(resultOKPath);
                    }
                });
            }
        }).start();
    }

    /**
     * 生成海报
     */
    private void createProductPoster(PosterCreatorInfo posterCreatorInfo, String outputFilePath) throws IOException {
        // 海报参数
        final int posterWidth = 1080;  // 宽度
        final int posterHeight = 1920;  // 高度
        // 定义海报画布
        Bitmap posterBitmap = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
        // An ARGB_8888 canvas of 1080x1920 holds 1080*1920*4 = 8,294,400 bytes, which is why the
        // background is decoded with sampling and each temporary bitmap is recycled as soon as it
        // is drawn.
        Canvas canvas = new Canvas(posterBitmap);

        // 绘制背景

        Bitmap bg = decodeSampledBitmap(posterCreatorInfo.getBigBGUrl(), posterWidth, posterHeight);
        // bg is null when the path is missing or cannot be decoded; the poster then starts
        // transparent and only the overlay tints it. The source is recycled right after drawing
        // because only its pixels on the canvas are needed.
        if (bg != null) {
            drawCenterCropBitmap(canvas, bg, new RectF(0, 0, posterWidth, posterHeight), null);
            bg.recycle();
        }
        // 绘制半透明蒙层
        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 0x40 is 64/255, about 25% black, and a corner radius of 0 makes this a plain
        // full-canvas rectangle that darkens the background so white text stays readable.
        overlayPaint.setColor(Color.parseColor("#40000000")); // 蒙层颜色
        canvas.drawRoundRect(new RectF(0, 0, posterWidth, posterHeight), 0, 0, overlayPaint);

        // 绘制左上角文本
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 图标
        Bitmap logoBitmap = BitmapFactory.decodeFile(posterCreatorInfo.getTopLeftAppLogoUrl());
        // The app name is drawn only when the logo decodes, placed to the right of the 100 px logo
        // at (60, 80), with its baseline at 145.
        if (logoBitmap != null) {
            Bitmap scaledLogo = Bitmap.createScaledBitmap(logoBitmap, 100, 100, true);  // 设置尺寸为100x100
            canvas.drawBitmap(scaledLogo, 60, 80, textPaint);
            if (scaledLogo != logoBitmap) {
                // 仅当 createScaledBitmap() 返回新的 Bitmap 时才调用 recycle()
                scaledLogo.recycle();
            }
            // 文本
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(45);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(posterCreatorInfo.getTopLeftAppNameText(), 180, 145, textPaint);
        }

        // 绘制主标题
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(90);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 多行主内容
        String[] productTitleLines = posterCreatorInfo.getProductTitleText().split("\n");
        // Each line is drawn as is with no wrapping, and every baseline is 110 px below the
        // previous one: with three lines they sit at 350, 460 and 570.
        int startY = 350;  // 起始Y坐标
        int lineSpacing = 110;  // 每行之间的间距
        for (String line : productTitleLines) {
            canvas.drawText(line, 60, startY, textPaint);
            startY += lineSpacing;
        }


        // 绘制用户头像和等级
        Bitmap userHeadBitmap = BitmapFactory.decodeFile(posterCreatorInfo.getUserHeadFileUrl());
        if (userHeadBitmap != null) {
            // 头像背景
            int headDiameter = 120;
            int aroundPX = 6;
            Paint aroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            aroundPaint.setColor(Color.WHITE);
            aroundPaint.setStyle(Paint.Style.FILL);
            // Center (60+60, 460+60) = (120, 520) and radius 6+60 = 66 leave a 6 px white ring
            // around the 120 px avatar drawn at (60, 460).
            canvas.drawCircle(60 + headDiameter / 2, 460 + headDiameter / 2, aroundPX + headDiameter / 2, aroundPaint);
            // 头像
            Bitmap scaledAvatar = Bitmap.createScaledBitmap(userHeadBitmap, headDiameter, headDiameter, true);  // 设置尺寸为120x120
            // getCircleBitmap always allocates a new bitmap, so the check below always recycles
            // circleAvatar once it is on the canvas.
            Bitmap circleAvatar = getCircleBitmap(scaledAvatar);
            canvas.drawBitmap(circleAvatar, 60, 460, textPaint);
            if (scaledAvatar != userHeadBitmap) {
                // 仅当 createScaledBitmap() 返回新的 Bitmap 时才调用 recycle()
                scaledAvatar.recycle();
            }
            if (circleAvatar != scaledAvatar) {
                circleAvatar.recycle();
            }

            // 会员后缀
            if(!TextUtils.isEmpty(posterCreatorInfo.getUserHeadAddVUrl()) && posterCreatorInfo.isUserVip()) {
                // Only reached when the user is VIP and the badge path is non-empty; a path that
                // fails to decode silently skips the badge.
                Bitmap userHeadAddVBitmap = BitmapFactory.decodeFile(posterCreatorInfo.getUserHeadAddVUrl());
                if (userHeadAddVBitmap != null) {
                    // 头像背景
                    int headAddVDiameter = 44;
                    int vipCirclePX = 26;
                    // With headDiameter 120, vipLeft = 60 + 76 + 6 = 142 and vipTop = 460 + 76 + 6
                    // = 542, so the 26 px white circle centered at (164, 564) shows a 4 px rim
                    // around the 22 px-radius badge over the avatar's lower right.
                    float vipLeft = 60 + headDiameter * 76f / 120 + aroundPX;
                    float vipTop = 460 + headDiameter * 76f / 120 + aroundPX;
                    Paint vipCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    vipCirclePaint.setColor(Color.WHITE);
                    vipCirclePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(vipLeft + headAddVDiameter / 2, vipTop + headAddVDiameter / 2, vipCirclePX, vipCirclePaint);

                    Bitmap scaledVipAvatar = Bitmap.createScaledBitmap(userHeadAddVBitmap, headAddVDiameter, headAddVDiameter, true);  // 设置尺寸为44x44
                    Bitmap circleVipAvatar = getCircleBitmap(scaledVipAvatar);
                    canvas.drawBitmap(circleVipAvatar, vipLeft, vipTop, textPaint);
                    if (scaledVipAvatar != userHeadAddVBitmap) {
                        // 仅当 createScaledBitmap() 返回新的 Bitmap 时才调用 recycle()
                        scaledVipAvatar.recycle();
                    }
                    if (circleVipAvatar != scaledVipAvatar) {
                        circleVipAvatar.recycle();
                    }
                }
            }
        }


        // 绘制右上角图片
        if (posterCreatorInfo.getMedalRUrl() != null) {
            Bitmap rTopBitmap = BitmapFactory.decodeFile(posterCreatorInfo.getMedalRUrl());
            if (rTopBitmap != null) {
                int rBitmapDiameter = 135;
                // 直接使用缩放后的 Bitmap
                Bitmap scaledRTopBitmap = Bitmap.createScaledBitmap(rTopBitmap, rBitmapDiameter, rBitmapDiameter, true);
                int marginX = 60;
                // x = 1080 - 60 - 135 = 885 keeps a 60 px right margin; y = 580 - 135 + 6 = 451,
                // so the medal's bottom edge sits at 586.
                canvas.drawBitmap(scaledRTopBitmap, posterWidth - marginX - rBitmapDiameter, 580 - rBitmapDiameter + 6, textPaint);
                scaledRTopBitmap.recycle();
                rTopBitmap.recycle();
            }
        }

        // 绘制用户名
        if (!TextUtils.isEmpty(posterCreatorInfo.getDeFenText())) {
            // 绘制用户名（带背景颜色）
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(40);
            // With a score, the name's baseline is 500 so the strip fits beneath it; without a
            // score, the name moves down to 530.
            canvas.drawText(posterCreatorInfo.getUserNameText(), 220, 500, textPaint);

            // Width grows by 20 px per character rather than by measured text width: a 3-character
            // score gives 100 + 60 = 160 px.
            int badgeWidth = 100 + posterCreatorInfo.getDeFenText().length() * 20;

            float badgeHeight = 70;  // 高度为 70px

            float bx = 210, by = 510;
            // The strip covers y 510 to 580, and the score text below uses baseline 560 and x 220,
            // 10 px inside its left end.
            drawGoldenBadgeStrip(canvas, bx, by, badgeWidth, badgeHeight);


            // 绘制文本
            textPaint.setColor(Color.parseColor("#6b3c10"));
            textPaint.setTextSize(40);  // 根据需要调整字号
            canvas.drawText(posterCreatorInfo.getDeFenText(), 220, 560, textPaint);

        } else {
            // 如果 deFenText 为空，直接绘制用户名
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(40);
            canvas.drawText(posterCreatorInfo.getUserNameText(), 220, 530, textPaint);
        }

        Paint productInfoTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        productInfoTextPaint.setColor(Color.WHITE);
        productInfoTextPaint.setTextSize(50);  // 设置文字大小

        // 计算文本的最大宽度
        float maxTextWidth = 0;
        // Widths are measured with the same 50 px paint used to draw the lines later, so the box
        // matches the rendered text.
        if (posterCreatorInfo.getProductContentList() != null && !posterCreatorInfo.getProductContentList().isEmpty()) {
            for (String line : posterCreatorInfo.getProductContentList()) {
                float lineWidth = productInfoTextPaint.measureText(line);
                if (lineWidth > maxTextWidth) {
                    maxTextWidth = lineWidth;
                }
            }
        }

        // 为矩形添加内边距
        float padding = 40;  // 内边距为 40
        // With a null or empty list the width stays 0 and becomes 80, so a narrow empty box is
        // still drawn.
        maxTextWidth += 2 * padding;  // 文本宽度加上左右内边距

        // 确保矩形不会超过最大宽度
        float maxRectWidth = posterWidth - 2 * 60;  // 例如，两侧留出 60 的空间
        // The box is at most 1080 - 120 = 960 px wide; for example a 700 px longest line gives
        // 780. The clamp limits only the box, and the text itself is not wrapped or cut.
        float rectWidth = (maxTextWidth > maxRectWidth) ? maxRectWidth : maxTextWidth;

        float rectLeft = 60;
        float rectTop = 640;
        float rectRight = rectLeft + rectWidth;
        // The box height is fixed from 640 to 1420 regardless of line count.
        float rectBottom = 1420;
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(Color.parseColor("#66000000"));  // 设置矩形颜色
        canvas.drawRoundRect(new RectF(rectLeft, rectTop, rectRight, rectBottom), 20, 20, rectPaint);

        // 绘制文本内容
        if (posterCreatorInfo.getProductContentList() != null && !posterCreatorInfo.getProductContentList().isEmpty()) {
            // Baselines start at 730 and step by 85, so the ninth line lands at 1410, the last one
            // inside the box bottom at 1420.
            float textStartY = rectTop + 90;  // 从矩形内部开始绘制文本
            for (String line : posterCreatorInfo.getProductContentList()) {
                canvas.drawText(line, rectLeft + padding, textStartY, productInfoTextPaint);
                textStartY += 85;  // 行间距
            }
        }

        // 绘制二维码
        Bitmap qrCodeBitmap = BitmapFactory.decodeFile(posterCreatorInfo.getqCodePath());
        if (qrCodeBitmap != null) {
            Bitmap scaledQRCode = Bitmap.createScaledBitmap(qrCodeBitmap, 220, 220, true);  // 二维码伸缩到合适尺寸
            int marginX = 780;
            // The QR code spans x 840 to 1060 and y 1600 to 1820, and its caption baseline is
            // 1870. The path is passed straight to decodeFile because checkUrl2Path is not applied
            // to it.
            canvas.drawBitmap(scaledQRCode, marginX + 60, 1600, textPaint);
            if (scaledQRCode != qrCodeBitmap) {
                scaledQRCode.recycle();
            }
            // 文本
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(35);

            canvas.drawText(posterCreatorInfo.getqCodeNameText(), marginX + 65, 1870, textPaint);

        }

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(35);
        FileOutputStream outputStream = null;
        try {
            File outputFile = new File(outputFilePath);
            // The result of mkdirs is not checked; if the directory still does not exist,
            // FileOutputStream throws, and the catch below logs and rethrows that exception.
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();  // 创建中间目录
            }

            outputStream = new FileOutputStream(outputFile);
            // JPEG at quality 90 stores no alpha, so any transparent area of the canvas is
            // flattened in the output.
            posterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            Log.d(TAG, "海报生成成功: " + outputFilePath);
        } catch (IOException e) {
            // The IOException is logged and rethrown.
            Log.e(TAG, "海报保存失败", e);
            throw e;
        } finally {
            // Runs on success and on failure: the stream is closed and the canvas bitmap recycled,
            // and an error while closing is only printed, never rethrown.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 回收Bitmap
            posterBitmap.recycle();
        }
    }


    /**
     * Paints a capsule in two passes: a horizontal five-stop gold gradient filling the full
     * rectangle, then a vertical translucent gloss on a capsule inset 4 px on every side.
     */
    public void drawGoldenBadgeStrip(Canvas canvas, float x, float y, float width, float height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 金色渐变背景（横向）
        int[] colors = {
                Color.parseColor("#b8852f"), // 深金
                Color.parseColor("#e5c674"), // 中浅金
                Color.parseColor("#fff3c4"), // 高光
                Color.parseColor("#e5c674"), // 中浅金
                Color.parseColor("#b8852f")  // 深金
        };
        float[] positions = {
                0f, 0.25f, 0.5f, 0.75f, 1f
        };

        // The gradient spans x to x+width, so the highlight stop at 0.5 is always at the strip's
        // center, whatever the width.
        LinearGradient shader = new LinearGradient(x, 0, x + width, 0, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // 圆角边框（胶囊形状）
        float radius = height / 2f;
        // A corner radius of half the height gives semicircular ends; with height 70 the radius is
        // 35.
        RectF rect = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 内部立体感高光
        float innerMargin = 4;
        float innerY = y + innerMargin;
        float innerH = height - innerMargin * 2;
        int[] glossColors = {
                Color.argb(115, 255, 255, 255),
                Color.argb(25, 255, 240, 180),
                Color.argb(89, 120, 80, 20)
        };
        float[] glossPositions = {0f, 0.5f, 1f};
        // The gloss runs over the full height while its rectangle is inset 4 px, so only the
        // middle of the fade shows; the stop alphas are 115, 25 and 89 out of 255.
        LinearGradient gloss = new LinearGradient(x, y, x, y + height, glossColors, glossPositions, Shader.TileMode.CLAMP);
        paint.setShader(gloss);

        RectF innerRect = new RectF(x + innerMargin, innerY, x + width - innerMargin, innerY + innerH);
        canvas.drawRoundRect(innerRect, innerH / 2f, innerH / 2f, paint);

        // 重置 Shader（避免影响后续绘图）
        paint.setShader(null);
    }


    /**
     * 获取圆形图像
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        // For a non-square input the source rect is the top-left square, not the centered one:
        // 120x80 yields 80 and keeps columns 0 to 79. This class always passes square scaled
        // bitmaps, 120 or 44 px.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());

        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, diameter, diameter);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);

        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, so the grey fill
        // color never shows and only its opaque alpha matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 加载缩放图片，防止OOM
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // The first decode reads only the dimensions, without allocating pixels, so the sample
        // size can be chosen before the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 计算缩放比例
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;

        // Doubles while both halves still reach the request: for 4320x7680 against 1080x1920, 1
        // becomes 2, then 4 since 1080 and 1920 still qualify, then stops, decoding 1080x1920. If
        // the bounds are unreadable the loop does not run and the second decode returns null.
        while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // RGB_565 uses 2 bytes per pixel and has no alpha, which suits the background because the
        // caller draws it as an opaque full-canvas layer.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用较省内存的格式
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 图片等比中心裁剪填满窗口（超出窗口部分裁减）
     */
    private void drawCenterCropBitmap(Canvas canvas, Bitmap bitmap, RectF targetRect, Paint paint) {
        // 1. 过滤无效输入
        if (bitmap == null || bitmap.isRecycled() || targetRect == null || targetRect.isEmpty()) {
            return;
        }

        // 2. 获取图片和窗口的宽高
        final float bitmapWidth = bitmap.getWidth();
        final float bitmapHeight = bitmap.getHeight();
        final float windowWidth = targetRect.width();
        final float windowHeight = targetRect.height();

        // 3. 计算等比缩放比例（取宽高比例的最大值，确保填满且不拉伸）
        final float widthRatio = windowWidth / bitmapWidth;
        final float heightRatio = windowHeight / bitmapHeight;
        final float scale = Math.max(widthRatio, heightRatio);

        // 4. 计算缩放后的图片尺寸
        final float scaledWidth = bitmapWidth * scale;  // 缩放后宽度
        final float scaledHeight = bitmapHeight * scale; // 缩放后高度

        // 5. 计算水平方向需要裁减的左右空间之和 → 一半分给左，一半分给右（居中）
        final float widthExcess = scaledWidth - windowWidth;
        final float cropX = widthExcess / 2;  // 左侧需裁减的量（正数：向左移动图片）

        // 6. 计算垂直方向需要裁减的上下空间之和 → 一半分给上，一半分给下（居中）
        final float heightExcess = scaledHeight - windowHeight;
        final float cropY = heightExcess / 2;   // 上侧需裁减的量（正数：向上移动图片）

        // 7. 计算最终平移量（核心：将缩放后的图片居中到窗口中心）
        final float translateX = targetRect.left - cropX;  // 水平平移：窗口左边缘 - 裁减量
        // Continuing that example, widthExcess is 840, so translateX = 0 - 420 shifts the image
        // left by half the overflow while translateY stays 0.
        final float translateY = targetRect.top - cropY;   // 垂直平移：窗口上边缘 - 裁减量

        // 8. 配置等比缩放矩阵（等比缩放 + 居中平移）
        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);  // 设置缩放矩阵：等比例缩放
        matrix.postTranslate(translateX, translateY); // 在缩放基础上平移

        // 9. 保存画布 + 裁剪显示范围 → 确保图片仅显示在窗口内部
        final int saveCount = canvas.save();
        // The save and restore pair keeps this clip from affecting the later layers drawn on the
        // same canvas.
        canvas.clipRect(targetRect);  // 裁剪画布：超出窗口的部分不显示
        // 10. 绘制图片
        canvas.drawBitmap(bitmap, matrix, paint);

        // 11. 恢复画布状态
        canvas.restoreToCount(saveCount);
    }

    /**
     * try downloading file
     * @param fileUrl url or path
     * @return path
     */
    private String checkUrl2Path(String fileUrl) {
        // Only values that StringFormatUtil.isHttp accepts go to DiscoFileDownManager, whose
        // return value becomes the path; anything else, including local paths, is returned
        // unchanged. This runs on the worker thread in executeCreateProductPoster.
        if (StringFormatUtil.isHttp(fileUrl)) {
            return DiscoFileDownManager.getInstance().startDownCatch(fileUrl);
        }

        return fileUrl;
    }
}
