/*
 * Uploads a local file to Qiniu cloud storage through the Qiniu Android SDK and reports the
 * outcome through a QiNiuUpdateListener. Callers get the shared instance from getInstance, then
 * call excuteUpdateFile. It takes the file path, the key to store the file under, an upload token,
 * and the host prefix used to build the public URL.
 */
package com.valvinia.manager.updatefile.qiniu;

import android.text.TextUtils;

import com.valvinia.util.LogUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

@Deprecated
public class QiNiuYunManager {
    private static final String TAG = "QiNiuYunManager";
    private static QiNiuYunManager mInstance;

    /**
     * Creates the instance lazily on the first call and returns the same one on every later call.
     */
    public static QiNiuYunManager getInstance() {
        if (mInstance == null) {
            mInstance = new QiNiuYunManager();
        }
        return mInstance;
    }

    /**
     * 使用七牛上传管理器上传文件，上传结果通过监听器回调
     */
    public void excuteUpdateFile(final String filePath, final String fileName, String token, final String upHost, final QiNiuUpdateListener listener) {
        //创建七牛上传配置
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片空间，单位：byte
                .putThreshhold(1024 * 1024)  //分片上传阈值
                .connectTimeout(10) //链接超时，单位：s
                .useHttps(true) //使用https
                .responseTimeout(60) //服务器响应超时，单位：s
                .zone(FixedZone.zone0) //设置访问的Zone
                .build();

        // A new configuration and upload manager are built on every call; nothing is kept between
        // uploads.
        UploadManager uploadManager = new UploadManager(config);

        LogUtils.e(TAG, "updateFile() filePath=" + filePath);
        LogUtils.e(TAG, "updateFile() fileName=" + fileName);
        // The start callback and the existence check run only when a listener is given and both
        // names are non-empty. A missing file reports an error and returns before any upload, but
        // in every other case the upload below still starts.
        if (listener != null && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            File file = new File(filePath);
            if (!file.exists()) {
                listener.onQiniuUpdateError(filePath, "错误");
                return;
            }
            listener.onQiniuUpdateStart();
        }

        //fileName 作为上传后的key
        uploadManager.put(filePath, fileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    if (listener != null) {
                        // The URL is plain concatenation with no separator added: upHost "h/" and
                        // fileName "a.mp3" give "h/a.mp3".
                        listener.onQiniuUpdateSuccess(filePath, upHost + fileName);
                    }
                    LogUtils.e(TAG, "updateFile() Upload Success info=" + info.toString());
                } else {
                    LogUtils.e(TAG, "updateFile() Upload Fail=");
                    if (listener != null) {
                        listener.onQiniuUpdateError(filePath, info.error);
                    }
                }
            }
        }, null);
    }


    public interface QiNiuUpdateListener {
        /**
         * 开始上传
         */
        public void onQiniuUpdateStart();

        /**
         * 上传失败
         */
        public void onQiniuUpdateError(String filePath, String error);

        /**
         * 上传成功
         */
        public void onQiniuUpdateSuccess(String filePath, String url);
    }
}
