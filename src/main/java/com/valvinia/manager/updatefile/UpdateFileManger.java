/*
 * Uploads a local file to object storage in three stages. It first asks UploadDownController for
 * an UpdateInfo holding the bucket, endpoint, token URL, host and base file name. It then
 * optionally shrinks the file (images through LubanManager, videos through VideoProcessor on a
 * worker thread) and hands the resulting path to AliyunManager through the private updateFile
 * step. Results reach the caller through UpdateFileListener; progress events, the post-encoding
 * upload and encoding errors are posted to the main thread through the shared mHandler. Invalid
 * paths and a failed UpdateInfo request end without any listener callback.
 */
package com.valvinia.manager.updatefile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.UpdateInfo;
import com.valvinia.bean.constant.UpdateConstants;
import com.valvinia.manager.LubanManager;
import com.valvinia.manager.net.UploadDownController;
import com.valvinia.manager.updatefile.aliyun.AliyunManager;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.io.File;

public class UpdateFileManger {

    private static final String TAG = "UpdateFileManger";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static UpdateFileManger mInstance;

    public static UpdateFileManger getInstance(){
        if (mInstance==null){
            mInstance = new UpdateFileManger();
        }
        return mInstance;
    }
    /**
     * Entry point for typed uploads. Returns without notifying the listener when the path is empty
     * or names no existing file; otherwise the flow continues asynchronously from the UpdateInfo
     * callback.
     */
    public void excuteUpdateFile(final int updateType, final String updateFilePath, final UpdateFileListener updateFileListener){
        LubanManager.getInstance().checkFilesDirOK();
        if (TextUtils.isEmpty(updateFilePath)){
            return;
        }
        File updateFile = new File(updateFilePath);
        if (!updateFile.exists()){
            return;
        }
        // The server-side UpdateInfo decides the stored name and destination; nothing is uploaded
        // until it arrives.
        UploadDownController.getInstance().excuteGetUpdateInfo(updateType, new UploadDownController.UploadDownListener() {
            @Override
            public void onUploadOK(final UpdateInfo updateInfo) {
                // 2: image, compressed before upload
                if (updateType == UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES){
                    // Name for the compressed copy: the server-given base name plus the extension
                    // FileUtil reads from the original path.
                    final String compressFileName = updateInfo.getUpdateFileName()+ FileUtil.getImageFileExtension(updateFilePath);
                    LubanManager.getInstance().excuteCompress(updateFilePath, compressFileName, new LubanManager.LubanListener() {
                        @Override
                        public void onCompressImageStart() {

                        }

                        @Override
                        public void onCompressImageSuccess(String sourceFilePath , String compressedFilePath , String newFileName) {
                            // The compressed file, not the original, is what gets uploaded.
                            updateFile(compressedFilePath, updateInfo,updateFileListener);
                        }
                        @Override
                        public void onCompressImageError(String filePath, String errorMsg) {
                            ToastUtil.show("压缩图片失败，请检查图片1");
                            if (updateFileListener!=null){
                                // Compression failure ends the flow here, so nothing is uploaded.
                                updateFileListener.onUpdateFileError(filePath, errorMsg);
                            }
                        }
                    });
                }else {
                    // Non-image types skip compression and upload the original path.
                    updateFile(updateFilePath, updateInfo,updateFileListener);
                }
            }

            @Override
            public void onUploadError(String message) {
                // A failed UpdateInfo request is only shown as a toast; the listener receives no
                // error callback.
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Same flow as excuteUpdateFile but without compression or the directory check: both branches
     * upload the original path.
     */
    public void excuteUpdateFileTest(final int updateType, final String updateFilePath, final UpdateFileListener updateFileListener){
        if (TextUtils.isEmpty(updateFilePath)){
            return;
        }
        File updateFile = new File(updateFilePath);
        if (!updateFile.exists()){
            return;
        }
        UploadDownController.getInstance().excuteGetUpdateInfo(updateType, new UploadDownController.UploadDownListener() {
            @Override
            public void onUploadOK(final UpdateInfo updateInfo) {
                if (updateType == UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES){
                    final String compressFileName = updateInfo.getUpdateFileName() + FileUtil.getImageFileExtension(updateFilePath);
                    updateFile(updateFilePath, updateInfo,updateFileListener);
                }else {
                    updateFile(updateFilePath, updateInfo,updateFileListener);
                }
            }

            @Override
            public void onUploadError(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Shared final step of every flow. It does nothing when updateInfo is null or the path is
     * empty. The object name is recomputed from the path actually being uploaded, so a re-encoded
     * video takes the extension of its output file rather than the source. For example, base name
     * a1 with an extension of .png yields a1.png. Success and error are forwarded on whatever
     * thread AliyunManager calls them, while progress is reposted to the main thread.
     */
    private void updateFile(String filePath, UpdateInfo updateInfo, final UpdateFileListener updateFileListener){
        if (updateInfo!=null){
            String fileType = FileUtil.getImageFileExtension(filePath);
            String fileName = updateInfo.getUpdateFileName() + fileType;
            if (!TextUtils.isEmpty(filePath)){
                AliyunManager.getInstance().excuteUpdateFile(updateInfo.getUpdateBucketName(),
                        updateInfo.getUpdateEndPoint(), filePath, fileName,
                        updateInfo.getUpdateTokenUrl(), updateInfo.getUpdateHost(), new AliyunManager.AliyunUpdateListener() {
                            @Override
                            public void onAliyunUpdateStart() {
                                LogUtils.e(TAG, "onAliyunUpdateStart() ");
                                if (updateFileListener!=null){
                                    updateFileListener.onUpdateFileStart();
                                }
                            }

                            @Override
                            public void onAliyunUpdateSuccess(String filePath, String fileUrl) {
                                if (updateFileListener!=null){
                                    updateFileListener.onUpdateFileSuccess(filePath,fileUrl);
                                }
                            }

                            @Override
                            public void onAliyunUpdateProgress(final long currentSize, final long totalSize, final int progress) {
                                // Reposted to the main looper so listener code may update views.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (updateFileListener!=null){
                                            updateFileListener.onUpdateFileProgress(currentSize,totalSize,progress);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAliyunUpdateError(String filePath, String message) {
                                if (updateFileListener!=null){
                                    updateFileListener.onUpdateFileError(filePath, message);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Callbacks for one upload. onUpdateFileSuccess receives the path that was actually uploaded,
     * which after compression or re-encoding is the derived file, together with the stored
     * object's URL. During video encoding, onUpdateFileProgress arrives with both sizes 0 and only
     * the percentage set.
     */
    public interface UpdateFileListener {
        void onUpdateFileStart();
        void onUpdateFileSuccess(String filePath, String fileUrl);
        void onUpdateFileProgress(long currentSize, long totalSize, int progress);
        void onUpdateFileError(String filePath, String message);
    }


    /**
     * Upload variant for cached media. The UpdateInfo request uses the cache type and also sends
     * the path and its extension. updateFileType selects the preprocessing as the branch comment
     * below lists, and any other value uploads the file unchanged.
     */
    public void excuteUpdateCatchFile(final int updateFileType, final String updateFilePath, final UpdateFileListener updateFileListener){
        LubanManager.getInstance().checkFilesDirOK();
        if (TextUtils.isEmpty(updateFilePath)){
            LogUtils.e(TAG, "excuteUpdateFile()   file is null=");
            return;
        }
        File updateFile = new File(updateFilePath);
        if (!updateFile.exists()){
            LogUtils.e(TAG, "excuteUpdateFile()   file is null=");
            return;
        }
        // Extension is taken once from the source path and sent with the UpdateInfo request.
        final String catchFileType = FileUtil.getImageFileExtension(updateFilePath);
        UploadDownController.getInstance().excuteGetUpdateInfo(UpdateConstants.UpdateType.UPDATE_TYPE_CATCHE,updateFilePath,catchFileType,new UploadDownController.UploadDownListener() {
            @Override
            public void onUploadOK(final UpdateInfo updateInfo) {
                // 2: image, 3: video
                if (updateFileType == 2){
                    final String compressFileName = updateInfo.getUpdateFileName() + FileUtil.getImageFileExtension(updateFilePath);
                    LubanManager.getInstance().excuteCompress(updateFilePath, compressFileName, new LubanManager.LubanListener() {
                        @Override
                        public void onCompressImageStart() {

                        }

                        @Override
                        public void onCompressImageSuccess(String sourceFilePath, String compressedFilePath, String newFileName) {
                            updateFile(compressedFilePath, updateInfo,updateFileListener);
                        }
                        @Override
                        public void onCompressImageError(String filePath, String errorMsg) {
                            ToastUtil.show("压缩图片失败2，请检查图片");
                            if (updateFileListener!=null){
                                updateFileListener.onUpdateFileError(filePath, errorMsg);
                            }
                        }
                    });
                }else if (updateFileType == 3){
                    // Re-encoded video goes to the path FileUtil gives for a recorded mp4, not
                    // next to the source.
                    final String outputPath = FileUtil.getRecordMp4File().getAbsolutePath();
                    LogUtils.e(TAG, "1 VIDEO"
                            + " outputPath=" + outputPath
                            + " updateFilePath=" + updateFilePath
                    );
                    // Encoding blocks, so it runs on a new plain thread; each call starts its own
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Re-encodes the source with a target bitrate of 1024 * 3 * 1024 =
                                // 3,145,728.
                                VideoProcessor.processor(LangduApplication.getInstance())
                                        .input(updateFilePath)
                                        .output(outputPath)
                                        .bitrate(1024 * 3 * 1024)
                                        .progressListener(new VideoProgressListener() {
                                            @Override
                                            public void onProgress(float progress) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (updateFileListener!=null){
                                                            // Encoding progress has no byte sizes, so both are
                                                            // sent as 0; intValue truncates the float toward
                                                            // zero, e.g. 42.9 becomes 42.
                                                            updateFileListener.onUpdateFileProgress(0, 0,new Float( progress).intValue());
                                                        }
                                                    }
                                                });
                                            }
                                        }).process();
                                // Reached only after process() returns, so the upload starts from
                                // the finished file; posting it makes updateFile and its first
                                // callbacks start on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFile(outputPath, updateInfo,updateFileListener);
                                    }
                                });
                            } catch (final Exception e) {
                                // If encoding throws, nothing is uploaded and the listener gets an
                                // error callback on the main thread.
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (updateFileListener!=null){
                                            updateFileListener.onUpdateFileError(updateFilePath, e.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }else {
                    // Types other than 2 and 3 go straight to upload with the original path.
                    updateFile(updateFilePath, updateInfo,updateFileListener);
                }
            }

            @Override
            public void onUploadError(String message) {
                // As in excuteUpdateFile, a failed UpdateInfo request is logged and toasted but
                // not passed to the listener.
                LogUtils.e(TAG, "onUploadError()   errorMsg="+message);
                ToastUtil.show(message);
            }
        });

    }

    /**
     * Handler bound to the main looper and shared by all flows to move callbacks off worker
     * threads. The dispatchMessage override only calls super, so it behaves as a plain Handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };
}
