/*
 * Downloads files with the FileDownloader library and relays progress, completion and errors to a
 * DiscoFileDownManagerListener. The asynchronous paths all end in startDown, which forces https
 * and writes to a given path. On Android Q and later, startDownFile first downloads into the app's
 * private down directory, then on a worker thread copies the file into a pending MediaStore entry
 * made by getUriByPath, publishes it and reports back on the main thread. startDownCatch is a
 * blocking variant that reuses a non-empty file already in the private directory and otherwise
 * waits on a lock until the download completes or fails.
 */
package com.valvinia.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valvinia.app.LangduApplication;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.share.CMSendActionHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件下载管理 下载的文件会存放于app目录
 */
public class DiscoFileDownManager {
    private static final String TAG = "DiscoFileDownManager";
    private static DiscoFileDownManager mInstance;
    /**
     * Private download directory under the app's files dir, resolved when the class loads, so the
     * application instance must exist by then; the trailing slash lets file names be appended
     * directly.
     */
    private static final String DISCO_DOWN_FILE_PATH = LangduApplication.getInstance().getFilesDir().getAbsolutePath() + "/Langsonghui/down/";
    /**
     * Bound to the main looper so the final callback after a MediaStore copy runs on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Directory used by startDownCatch and by startDownFile on Q and later.
     */
    public String getDiscoDownFilePath() {
        return DISCO_DOWN_FILE_PATH;
    }

    /**
     * Creates the shared instance on first use, checking again inside the class lock.
     */
    public static DiscoFileDownManager getInstance() {
        if (mInstance == null) {
            synchronized (DiscoFileDownManager.class) {
                if (mInstance == null) {
                    mInstance = new DiscoFileDownManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化文件下载器
     */
    public void init() {
        // Hands the application context to FileDownloader, whose getImpl() is used by every
        // download method here.
        FileDownloader.init(LangduApplication.getInstance());
    }

    /**
     * On Q and later the file goes to the private directory under the target's file name, so
     * target /x/y/a.mp3 downloads to DISCO_DOWN_FILE_PATH + a.mp3, and the caller later sees the
     * target path with the MediaStore Uri; below Q the download writes straight to the target path
     * with the caller's own listener.
     */
    public void startDownFile(String downUrl, String targetSDcardfilePath, DiscoFileDownManagerListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fileName = FileUtil.getFileNameFromPath(targetSDcardfilePath);
            String appSrcFilePath = DISCO_DOWN_FILE_PATH + fileName;
            // The wrapper forwards progress and errors unchanged and only intercepts completion.
            startDown(downUrl, appSrcFilePath, new DiscoFileDownManagerListener() {
                @Override
                public void onFileDownProgress(int soFarBytes, int totalBytes) {
                    if (listener != null) {
                        listener.onFileDownProgress(soFarBytes, totalBytes);
                    }

                }

                @Override
                public void onFileDownOK(String url, String appSrcFilePath, Uri uri) {
                    // The Uri argument here is null, because startDown reports none on Q and
                    // later; the real Uri comes from the copy below.
                    LogUtils.e(TAG, Thread.currentThread().getName() + "onFileDownOK(ok)");
                    // The copy does blocking file and content-resolver I/O, so it runs on a new
                    // thread and the result is posted back through mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = copySrcFileToSdcardFile(appSrcFilePath, targetSDcardfilePath);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        // Reports the target path, not the private copy, with the
                                        // Uri from copySrcFileToSdcardFile, which may be null.
                                        listener.onFileDownOK(url, targetSDcardfilePath, uri);
                                    }
                                }
                            });

                        }
                    }
                    ).start();

                }

                @Override
                public void onFileDownError(String errorMsg) {
                    if (listener != null) {
                        listener.onFileDownError(errorMsg);
                    }
                }
            });
        } else {
            startDown(downUrl, targetSDcardfilePath, listener);
        }
    }

    /**
     * 根据路径下载文件
     * **/
    public void startDown(String downUrl, DiscoFileDownManagerListener listener) {
        // Takes the text after the last slash as file name, so a URL ending in /p/a.mp3 gives
        // a.mp3 and a URL with no slash is used whole; the file lands in the app's external cache
        // dir.
        int split = downUrl.lastIndexOf("/");
        if(split < 0){
            split = 0;
        }else {
            split += 1;
        }
        String fileName = downUrl.substring(split);
        String targetFilePath = LangduApplication.getInstance().getExternalCacheDir().getAbsolutePath();
        String targetFileAbsPath = new File(targetFilePath, fileName).getAbsolutePath();
        startDown(downUrl, targetFileAbsPath, listener);
    }

    /**
     * 根据路径下载文件
     **/
    public void startDown(String downUrl, String targetFilePath, DiscoFileDownManagerListener listener) {
        downUrl = downUrl.replace("http://", "https://");
        LogUtils.e(TAG, "startDown() urlEnd=" + downUrl);
        final String urlEnd = downUrl;
        // Only progress, completed and error reach the listener; the other library callbacks are
        // left empty.
        FileDownloader.getImpl().create(urlEnd)
                .setPath(targetFilePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.e(TAG, Thread.currentThread().getName() + "progress() soFarBytes=" + soFarBytes);
                        if (listener != null) {
                            listener.onFileDownProgress(soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (listener != null) {
                            // On Q and later the Uri is null because startDownFile builds the
                            // MediaStore entry itself; below Q CMSendActionHelper supplies a Uri
                            // for the written path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                listener.onFileDownOK(urlEnd, targetFilePath, null);
                            } else {
                                listener.onFileDownOK(urlEnd, targetFilePath, CMSendActionHelper.getInstance().getUriByPath(targetFilePath));
                            }

                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (listener != null) {
                            // The error text is the throwable's toString, its class name plus
                            // message.
                            listener.onFileDownError(e.toString());
                        }
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                })
                .start();
    }

    /**
     * 生成的文件是从本地文件 srcFilePath 拷贝的内容,然后加入媒体库 targetFilePath
     *
     * @param srcFilePath
     * @param targetFilePath
     * @return
     */
    public Uri copySrcFileToSdcardFile(String srcFilePath, String targetFilePath) {
        // Creates a pending MediaStore entry for the target path, streams the source file into it
        // and then clears IS_PENDING so the entry becomes visible. I/O exceptions are printed and
        // swallowed, and the method returns the Uri produced by getUriByPath.
        Uri uri = null;
        ContentResolver contentResolver = LangduApplication.getInstance().getContentResolver();

        try {
            uri = getUriByPath(targetFilePath);
            if (!TextUtils.isEmpty(targetFilePath)) {
                FileInputStream inputStream = null;
                // 表示已经创建
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                if (outputStream != null) {
                    try {
                        inputStream = new FileInputStream(new File(srcFilePath));
                        BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                        // Copies in 1 KB chunks; read returns -1 at end of file, which ends the
                        // loop.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                            LogUtils.e(TAG, "write times 1");
                        }
                        // Flushing is required because the buffered wrapper is never closed; only
                        // the underlying stream is, so unflushed bytes would be lost.
                        bos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // finish
                ContentValues values = new ContentValues();
                // Clearing IS_PENDING publishes the row inserted as pending by getUriByPath.
                values.put(MediaStore.MediaColumns.IS_PENDING, false);
                contentResolver.update(uri, values, null, null);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return uri;
    }

    /**
     * 同步阻塞方式下载文件
     * @param downUrl
     * @return
     */
    public String startDownCatch(String downUrl) {
        // Blocks the calling thread until the download finishes; returns null for an empty URL, a
        // failed download or an interrupt.
        if (TextUtils.isEmpty(downUrl)) {
            return null;
        }

        int index = downUrl.lastIndexOf("/");
        int startIndex = index < 0 ? 0 : index + 1;
        // The cache key is only the last path segment, so URLs ending in /x/song.mp3 and
        // /y/song.mp3 both map to DISCO_DOWN_FILE_PATH + song.mp3, and an existing non-empty file
        // is returned without any network use.
        String name = downUrl.substring(startIndex);
        String targetFilePath = DISCO_DOWN_FILE_PATH + name;
        File target = new File(targetFilePath);
        if (target.exists() && target.length() > 0) {
            LogUtils.e(TAG, "startDownCatch 缓存命中：" + targetFilePath);
            return targetFilePath;
        }

        final String urlEnd = downUrl.replace("http://", "https://");
        LogUtils.e(TAG, "startDownCatch 开始下载 urlEnd=" + urlEnd + " -> " + targetFilePath);

        // One-element arrays let the anonymous listener, which can only capture effectively final
        // locals, hand results back; both are read and written only while holding lock.
        final Object lock = new Object();
        final String[] resultPath = new String[1];
        final boolean[] downloadFail = new boolean[1];

        FileDownloader.getImpl().create(urlEnd)
                .setPath(targetFilePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // 下载完成，通知等待线程
                        synchronized (lock) {
                            resultPath[0] = targetFilePath;
                            lock.notifyAll();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.e(TAG, "startDownCatch 下载失败");
                        // 下载失败，通知等待线程
                        synchronized (lock) {
                            downloadFail[0] = true;
                            lock.notifyAll();
                        }
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();

        // 阻塞等待下载完成
        synchronized (lock) {
            try {
                // The loop rechecks both flags, so a result set before the wait begins skips
                // waiting and a spurious wakeup waits again.
                while (resultPath[0] == null && !downloadFail[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller before giving up with null.
                Thread.currentThread().interrupt();
                return null;
            }
        }

        if (downloadFail[0]) {
            return null;
        }
        return resultPath[0];
    }

    /**
     * 生成一个与本地存储文件，路径相同的Media数据库地址
     *
     * @param sdcardFilePath
     * @return
     */
    private Uri getUriByPath(String sdcardFilePath) {
        // Inserts a pending MediaStore row named after the path's file name, with DATE_ADDED in
        // seconds, and picks collection, MIME type and folder by suffix: .jpg and .png go to
        // DCIM/langsongfile images, .mp3 to Music/langsongfile audio, .lrc to
        // Downloads/langsongfile, .mp4 to Movies/langsongfile video. The suffix check is
        // case-sensitive, so a.JPG falls to the last branch.
        LogUtils.e(TAG, "getUriByPath() sdcardFilePath=" + sdcardFilePath);
        if(TextUtils.isEmpty(sdcardFilePath)){
            return null;
        }
       String fileName = FileUtil.getFileNameFromPath(sdcardFilePath);
        ContentValues values = new ContentValues();
        LogUtils.e(TAG, "getUriByPath() fileName=" + fileName);

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, true);
        ContentResolver contentResolver = LangduApplication.getInstance().getContentResolver();
        if (sdcardFilePath.endsWith(".jpg")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "langsongfile");
            return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (sdcardFilePath.endsWith(".png")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "langsongfile");
            return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (sdcardFilePath.endsWith(".mp3")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + "langsongfile");
            return contentResolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        } else if (sdcardFilePath.endsWith(".lrc")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "langsongfile");
            return contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else if (sdcardFilePath.endsWith(".mp4")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "langsongfile");
            return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            // Any other suffix gets no MIME type and goes to Downloads/langsongfile, and only on Q
            // and later; otherwise the method returns null.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "langsongfile");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }

    /**
     * Through startDownFile on Q and later the completion path is the caller's target path and the
     * Uri is the MediaStore entry; through startDown directly the path is the one written and the
     * Uri is null on Q and later.
     */
    public interface DiscoFileDownManagerListener {
        /**
         * 更新进度
         *
         * @param progressSoFarBytes
         * @param totalBytes
         */
        void onFileDownProgress(int progressSoFarBytes, int totalBytes);

        /**
         * 下载完成
         *
         * @param downUrl               下载地址
         * @param appWriteableFilePath  app目录下的 path
         * @param sdcardFileUri         返回的 uri
         */
        void onFileDownOK(String downUrl, String appWriteableFilePath, Uri sdcardFileUri);

        /**
         * 出错
         *
         * @param error
         */
        void onFileDownError(String error);
    }
}
