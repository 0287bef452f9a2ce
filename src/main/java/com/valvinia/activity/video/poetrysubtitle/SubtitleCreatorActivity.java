/*
 * Collects the inputs for a subtitle video (a background image, LRC lyric text, a recitation MP3,
 * an effect type and an optional small bouncing image) and either previews them or hands them to
 * VideoGenerator. Each picker callback decodes or caches its file into the activity's fields and
 * refreshes the file label; image picks also redraw a still preview through SubtitleRenderer.
 * Every preview or generate action re-parses the lyric box with LrcParser, so the text box is the
 * single source of lyrics. Generation runs on a new thread, and its listener posts progress,
 * completion and errors back to the UI and stores the output file for the share button.
 */
package com.valvinia.activity.video.poetrysubtitle;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.valvinia.R;
import com.valvinia.activity.video.VideoPlayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字幕特效视频生成器主页面。
 *
 * 操作流程：
 * 1. 选择背景图片（PNG/JPG）
 * 2. 粘贴或加载 LRC 歌词文件。
 * 3. 选择朗读 MP3 音频。
 * 4. 选择特效类型。
 * 5. 可选：选择弹跳小图（用于弹跳类动画）。
 * 6. 点击「预览」打开预览页面查看字幕效果（不生成视频）。
 * 7. 点击「生成视频」开始导出。
 * 8. 进度条实时更新，完成后可通过「分享」按钮播放生成的视频。
 */
public class SubtitleCreatorActivity extends AppCompatActivity {

    // ─────────────────────────────────────────────────────────────────────
    // 特效列表（索引 → 特效类型编号）
    // ─────────────────────────────────────────────────────────────────────

    /** 与 Spinner adapter 保持一致的类型编号列表 */
    private static final int[] EFFECT_TYPES = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 100,
            34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50
    };

    // ─────────────────────────────────────────────────────────────────────
    // 示例 LRC 歌词文本（诗歌体）
    // ─────────────────────────────────────────────────────────────────────

    private static final String SAMPLE_LRC =
            "[ti:静夜思]\n" +
                    "[ar:朗诵]\n" +
                    "[00:01.00]\n" +
                    "[00:03.50]床前明月光\n" +
                    "[00:08.00]疑是地上霜\n" +
                    "[00:12.50]举头望明月\n" +
                    "[00:17.00]低头思故乡\n" +
                    "[00:21.50]\n";

    // ─────────────────────────────────────────────────────────────────────
    // UI 控件
    // ─────────────────────────────────────────────────────────────────────

    /** 显示所选背景图预览（以及实时字幕 Canvas 预览叠加区域） */
    private ImageView imgPreview;

    /** LRC 歌词多行输入框 */
    private EditText etLrc;

    /** 显示背景/音频/弹跳小图文件名的标签 */
    private TextView tvFiles;

    /** 显示生成状态文字（百分比 / 完成 / 错误信息） */
    private TextView tvStatus;

    /** 显示最终文件路径 */
    private TextView tvOutput;

    /** 特效类型下拉选择器 */
    private Spinner spEffect;

    /** 生成进度条（0–100） */
    private ProgressBar progress;

    /** 开始生成按钮 */
    private Button btnGenerate;

    // ─────────────────────────────────────────────────────────────────────
    // 状态变量
    // ─────────────────────────────────────────────────────────────────────

    /** 已选背景图（生成/预览时直接使用） */
    private Bitmap backgroundBitmap;

    /**
     * 已选弹跳小图（可为 {@code null}）。
     * 用于弹跳类动画中的小图元素。
     */
    private Bitmap particleBitmap;

    /** 生成完毕的输出文件（用于分享） */
    private File mOutFile;

    /** 背景文件名（供文件标签更新） */
    private String bgFileName       = "未选择";
    /** 弹跳小图文件名（供文件标签更新） */
    private String particleFileName = "未选择";

    // ─────────────────────────────────────────────────────────────────────
    // 音频状态
    // ─────────────────────────────────────────────────────────────────────

    /** 所选 MP3 音频的 URI */
    private Uri    mp3Uri      = null;
    /** MP3 文件名 */
    private String mp3FileName = "未选择";
    /** 已缓存到应用私有目录的 MP3 路径（{@code null} 表示尚未缓存） */
    private String mp3CachePath = null;

    // ─────────────────────────────────────────────────────────────────────
    // Activity Result Launchers（注册式文件选择器）
    // ─────────────────────────────────────────────────────────────────────

    private ActivityResultLauncher<String> pickBg;
    private ActivityResultLauncher<String> pickLrc;
    private ActivityResultLauncher<String> pickMp3;
    private ActivityResultLauncher<String> pickParticle;

    // ─────────────────────────────────────────────────────────────────────
    // 生命周期
    // ─────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, or every view lookup
        // returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtitle_creator);

        // ── 绑定视图 ────────────────────────────────────────────────────
        imgPreview = findViewById(R.id.imgPreview);
        etLrc      = findViewById(R.id.etLrc);
        tvFiles    = findViewById(R.id.tvFiles);
        tvStatus   = findViewById(R.id.tvStatus);
        tvOutput   = findViewById(R.id.tvOutput);
        spEffect   = findViewById(R.id.spEffect);
        progress   = findViewById(R.id.progress);
        btnGenerate = findViewById(R.id.btnGenerate);

        // 预填示例歌词
        etLrc.setText(SAMPLE_LRC);

        // ── 注册文件选择结果回调 ────────────────────────────────────────

        // 背景图：解码缩放到视频分辨率后显示
        pickBg = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri == null) return;

            // The background is decoded near the 1080x1920 frame size so large photos do not load
            // at full resolution; the preview is redrawn only when decoding succeeds.
            Bitmap bitmap = decodeScaled(uri, 1080, 1920);
            if (bitmap != null) {
                this.backgroundBitmap = bitmap;
                this.bgFileName = queryDisplayName(uri);
                updateFileLabel();
                renderPreview();
            } else {
                Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
            }
        });

        // 歌词文件：先验证解析结果，再读取原始文本填充输入框
        pickLrc = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // GetContent delivers a null Uri when the picker is cancelled, so nothing changes in
            // that case.
            if (uri == null) return;
            try (InputStream is = getContentResolver().openInputStream(uri)) {
                // Parsing first rejects files that yield no lyric lines, before the text box is
                // overwritten.
                List<LrcLine> lines = LrcParser.parse(is);
                if (lines.isEmpty()) {
                    Toast.makeText(this, "LRC 文件解析结果为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 重新打开流读取原始 LRC 文本
                // The raw text, not the parsed lines, goes into the box so it stays editable;
                // every later action re-parses the box.
                byte[] buf = new byte[8192];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The parser has consumed the first stream, so the Uri is opened again to copy the
                // raw bytes.
                try (InputStream is2 = getContentResolver().openInputStream(uri)) {
                    int n;
                    while ((n = is2.read(buf)) > 0) bos.write(buf, 0, n);
                }

                // The bytes are decoded as UTF-8, so a file in another encoding will show garbled
                // text in the box.
                etLrc.setText(new String(bos.toByteArray(), "UTF-8"));
                Toast.makeText(this, "已加载 " + lines.size() + " 行歌词", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "读取 LRC 失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // MP3：缓存到应用私有目录，供 AudioTranscoder 使用
        pickMp3 = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri == null) return;
            this.mp3Uri = uri;
            this.mp3FileName = queryDisplayName(uri);
            try {
                // 缓存到应用私有目录
                File cached = new File(getCacheDir(), "recitation.mp3");
                copyUri(uri, cached);
                mp3CachePath = cached.getAbsolutePath();

                // Reading the duration here validates the copy; if copying or probing throws, the
                // catch clears the path so generation refuses to start.
                long durationMs = com.valvinia.activity.video.poetrysubtitle.AudioTranscoder
                        .getAudioDurationMs(mp3CachePath);
                updateFileLabel();
                Toast.makeText(this, "音频时长 " + (durationMs / 1000) + " 秒", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Clearing both the path and the Uri puts startGenerate back into its no-audio
                // state.
                mp3CachePath = null;
                mp3Uri = null;
                Toast.makeText(this, "读取音频失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // 弹跳小图：按小尺寸解码
        pickParticle = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri == null) return;
            // The bouncing image is decoded near 128x128; with the halving rule in decodeScaled a
            // 1024x1024 source ends at sample size 16, giving 64x64.
            Bitmap bitmap = decodeScaled(uri, 128, 128);
            if (bitmap != null) {
                this.particleBitmap = bitmap;
                this.particleFileName = queryDisplayName(uri);
                updateFileLabel();
                renderPreview();
            } else {
                Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
            }
        });

        // ── 按钮绑定 ────────────────────────────────────────────────────

        findViewById(R.id.btnPickBg).setOnClickListener(
                v -> pickBg.launch("image/*"));

        findViewById(R.id.btnLoadLrc).setOnClickListener(
                v -> pickLrc.launch("*/*"));

        findViewById(R.id.btnPickMp3).setOnClickListener(
                v -> pickMp3.launch("audio/*"));

        findViewById(R.id.btnPickParticle).setOnClickListener(
                v -> pickParticle.launch("image/*"));

        // 预览按钮：跳转到 PreviewActivity
        findViewById(R.id.btnPreview).setOnClickListener(v -> openPreview());

        // This does nothing until a generation has finished and set mOutFile.
        findViewById(R.id.btnShare).setOnClickListener(v -> shareFile());

        btnGenerate.setOnClickListener(v -> startGenerate());

        // ── 初始状态 ────────────────────────────────────────────────────
        updateFileLabel();
    }

    // ─────────────────────────────────────────────────────────────────────
    // 预览功能
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 打开预览页面查看字幕效果（不生成真实视频）。
     * 位图等大型对象通过静态字段传递，Intent 只携带可序列化字段。
     */
    private void openPreview() {
        String lrcText = etLrc.getText().toString();
        // The text is parsed only to block an empty preview; the unparsed text is what is sent to
        // the preview screen.
        List<LrcLine> lines = LrcParser.parse(lrcText);
        if (lines.isEmpty()) {
            Toast.makeText(this, "LRC 歌词为空，无法预览", Toast.LENGTH_SHORT).show();
            return;
        }

        // 通过静态字段传递位图
        PreviewActivity.sBackground = backgroundBitmap;
        PreviewActivity.sParticle   = particleBitmap;
        PreviewActivity.sMp3Path    = mp3CachePath;

        Intent i = new Intent(this, PreviewActivity.class);
        i.putExtra("lrc", lrcText);
        // The effect number, not the Spinner position, is passed, so the preview and generation
        // use the same mapping.
        i.putExtra("effectType", currentEffectType());
        // 传递特效名称文字（在预览页显示）
        Object selectedEffect = spEffect.getSelectedItem();
        // getSelectedItem returns null when the Spinner has no selection, which yields an empty
        // name rather than an exception.
        i.putExtra("effectName", selectedEffect != null ? selectedEffect.toString() : "");
        startActivity(i);
    }

    // ─────────────────────────────────────────────────────────────────────
    // 辅助：获取当前选中的特效类型编号
    // ─────────────────────────────────────────────────────────────────────

    /** 根据 Spinner 选中位置返回对应的特效类型编号，越界时返回 12 */
    private int currentEffectType() {
        // getSelectedItemPosition returns -1 when nothing is selected; that and any position past
        // the array end fall back to type 12.
        int pos = spEffect.getSelectedItemPosition();
        return (pos >= 0 && pos < EFFECT_TYPES.length) ? EFFECT_TYPES[pos] : 12;
    }

    // ─────────────────────────────────────────────────────────────────────
    // 辅助方法
    // ─────────────────────────────────────────────────────────────────────

    /** 刷新文件标签，展示当前已选文件名 */
    private void updateFileLabel() {
        // It always shows all three slots, so it can be called after any single pick.
        tvFiles.setText(
                "背景: " + bgFileName +
                        "\n音频: " + mp3FileName +
                        "\n弹跳小图: " + particleFileName +
                        "（可选，用于弹跳类动画）"
        );
    }

    /**
     * 将 Canvas 字幕静态预览叠加到背景图上显示。
     *
     * <p>使用当前选中的特效和第一句歌词的时间点进行渲染。
     * 用于在用户选择素材后提供即时视觉反馈，同时带有字幕效果。</p>
     */
    private void renderPreview() {
        // Without a background there is nothing to draw on, so the preview is left as it is.
        if (backgroundBitmap == null) return;

        String lrcText = etLrc.getText().toString();
        List<LrcLine> lines = LrcParser.parse(lrcText);
        if (lines.isEmpty()) {
            // With no parsable lyrics only the plain background is shown, without running the
            // renderer.
            imgPreview.setImageBitmap(backgroundBitmap);
            return;
        }

        // For example, if the first parsed line starts at 3500 ms, the frame is drawn at 4500 ms.
        int effectType = currentEffectType();
        // 在预览图上渲染第一句字幕（取歌词开始后 1s 的时间点）
        long previewTimeMs = lines.get(0).startMs + 1000L;

        // The still preview uses a 360x640 canvas, the 9:16 shape at one third of 1080x1920, to
        // keep the render cheap.
        Bitmap canvas = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas  c     = new Canvas(canvas);
        SubtitleRenderer renderer = new SubtitleRenderer(
                360, 640, backgroundBitmap, lines, effectType, 1.2f, particleBitmap);
        // Math.max keeps the frame time at zero or above before it is passed to drawFrame.
        renderer.drawFrame(c, Math.max(0, previewTimeMs));
        imgPreview.setImageBitmap(canvas);
    }

    /** 校验输入后调用 {@link VideoGenerator#generate} 启动视频生成 */
    private void startGenerate() {
        // The checks run in a fixed order (background, then audio, then lyrics), and the first
        // missing input stops the method with its own message.
        if (backgroundBitmap == null) {
            Toast.makeText(this, "请先选择背景图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mp3CachePath == null) {
            Toast.makeText(this, "请先选择朗读 MP3 音频", Toast.LENGTH_SHORT).show();
            return;
        }

        String lrcText = etLrc.getText().toString();
        List<LrcLine> lines = LrcParser.parse(lrcText);
        if (lines.isEmpty()) {
            Toast.makeText(this, "LRC 歌词为空或格式有误", Toast.LENGTH_SHORT).show();
            return;
        }

        int  effectType   = currentEffectType();
        // The duration is read from the cached copy on the UI thread before the worker starts, and
        // is passed to generate together with the other inputs.
        long audioDurMs   = com.valvinia.activity.video.poetrysubtitle
                .AudioTranscoder.getAudioDurationMs(mp3CachePath);
        Bitmap particle   = particleBitmap;

        // 输出文件名：含时间戳
        String ts    = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // The file goes into the app's external files directory, and the seconds-level timestamp
        // gives each run its own name.
        File   outFile = new File(getExternalFilesDir(null), "poetry_" + ts + ".mp4");

        // 禁止重复点击并重置进度条显示
        btnGenerate.setEnabled(false);
        progress.setProgress(0);
        tvStatus.setText("生成中…");
        tvOutput.setText("");

        // 已校验输入，在后台线程启动生成
        new Thread(() -> new VideoGenerator(new VideoGenerator.Listener() {

            @Override
            public void onProgress(float pct, String stage) {
                runOnUiThread(() -> {
                    // pct is treated as a fraction; for example 0.456 becomes 46 on the 0–100 bar.
                    progress.setProgress(Math.round(pct * 100));
                    tvStatus.setText(stage);
                });
            }

            @Override
            public void onDone(File file) {
                // Storing the file is what enables shareFile, which ignores taps while this is
                // null.
                mOutFile = file;
                runOnUiThread(() -> {
                    btnGenerate.setEnabled(true);
                    // lines is the list parsed before the thread started, so the count matches
                    // what was rendered even if the text box was edited since.
                    tvStatus.setText("生成完成！共 " + lines.size() + " 行字幕");
                    tvOutput.setText("视频已保存:\n" + file.getAbsolutePath());
                    Toast.makeText(SubtitleCreatorActivity.this,
                            "已生成: " + file.getName(), Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    btnGenerate.setEnabled(true);
                    // The generator's message is shown both in the status line and in a long
                    // toast.
                    tvStatus.setText(msg);
                    Toast.makeText(SubtitleCreatorActivity.this, msg, Toast.LENGTH_LONG).show();
                });
            }
        }).generate(outFile, backgroundBitmap, lines, mp3CachePath, effectType, audioDurMs, particle))
                .start();
    }

    /** 用 VideoPlayActivity 打开已生成的视频 */
    private void shareFile() {
        // Opens the result in the app's player instead of a system share sheet.
        if (mOutFile != null)
            VideoPlayActivity.startActivity(this, mOutFile.getAbsolutePath());
    }

    // ─────────────────────────────────────────────────────────────────────
    // 工具方法
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 解码图片文件并按采样率缩小到接近目标尺寸。
     *
     * @param uri       图片 URI
     * @param maxWidth  目标宽度（像素）
     * @param maxHeight 目标高度（像素）
     * @return 已解码的 Bitmap，解码失败返回 {@code null}
     */
    private Bitmap decodeScaled(Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first pass only reads the image size without allocating pixels, which is why the
            // stream is opened a second time below.
            opt.inJustDecodeBounds = true;
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, opt);
            if (is != null) is.close();

            // The sample size doubles while halving again still leaves both sides at least half
            // the target; for example 4000x3000 against 1080x1920 stops at 2, because 3000/4 = 750
            // is below 960, so the result is 2000x1500.
            int scale = 1;
            while (opt.outWidth / (scale * 2) >= maxWidth / 2
                    && opt.outHeight / (scale * 2) >= maxHeight / 2) scale *= 2;
            // If the bounds pass failed, outWidth and outHeight are -1, the loop never runs and
            // the full decode below returns null.
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = scale;

            is = getContentResolver().openInputStream(uri);
            // A null result, like any exception, is reported by the callers as an unreadable
            // image.
            Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
            if (is != null) is.close();
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /** 通过 ContentResolver 获取文件的显示名称 */
    private String queryDisplayName(Uri uri) {
        try {
            // A null projection returns all columns, and the display-name column is then looked up
            // by name.
            Cursor c = getContentResolver().query(
                    uri, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        int idx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                        // A missing column gives -1, which falls through to the Uri fallback.
                        if (idx >= 0) return c.getString(idx);
                    }
                } finally { c.close(); }
            }
        } catch (Exception ignored) {}
        // Reached when the query fails, finds no row or has no display-name column, so the label
        // falls back to the last segment of the Uri path.
        return uri.getLastPathSegment();
    }

    /** 将 URI 内容复制到本地 File（用于保存 MP3 缓存） */
    private void copyUri(Uri src, File dst) throws Exception {
        // try-with-resources closes both streams even when a read or write throws, and the
        // exception goes to the pickMp3 handler.
        try (InputStream is = getContentResolver().openInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst)) {
            // The 64 KB buffer is reused for each chunk; the loop stops when read returns -1 at
            // end of stream.
            byte[] buf = new byte[65536];
            int n;
            while ((n = is.read(buf)) > 0) fos.write(buf, 0, n);
        }
    }
}
