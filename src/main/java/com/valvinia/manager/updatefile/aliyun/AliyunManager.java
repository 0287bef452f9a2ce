/*
 * Performs a single upload to OSS. It builds a put request for the local file under the given
 * object key, then creates an OSSClient for the endpoint on an RxJava io thread, with credentials
 * fetched from tokenUrl. Once the client is delivered, it starts an asynchronous put from the main
 * thread. Progress is reported as a percentage, and success is hopped back to the main thread with
 * the public URL formed as upHost plus the object key. Failures from client creation or from the
 * put are reported as errors.
 */
package com.valvinia.manager.updatefile.aliyun;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AliyunManager {

    private static final String TAG = "AliyunManager";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AliyunManager mInstance;
    public static AliyunManager getInstance(){
        if (mInstance==null){
            mInstance = new AliyunManager();
        }
        return mInstance;
    }

    /**
     * fileName is the object key in the bucket and filePath is the local file read for the upload;
     * a new client is created on every call.
     */
    public void excuteUpdateFile(final String updateBucketName, final String endpoint,
                                 final String filePath, final String fileName, String tokenUrl, final String upHost, final AliyunUpdateListener
                                             liistener){
        // The progress callback is attached before the request is handed to the client.
        PutObjectRequest put = new PutObjectRequest(updateBucketName, fileName, filePath);

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (liistener!=null){
                    // Percentage is computed in long arithmetic before the cast, so large sizes do
                    // not overflow an int. For example, 512 of 2048 bytes gives 100 * 512 / 2048 =
                    // 25, and 1023 of 2048 truncates to 49.
                    liistener.onAliyunUpdateProgress(currentSize,totalSize,(int) (100 * currentSize / totalSize));
                }
            }
        });
        // The SDK provider requests temporary credentials from the server at tokenUrl when the
        // client needs them.
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(tokenUrl);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // Client construction runs on an io thread; the OSS instance is then delivered to the main
        // thread, where the upload is started.
        Observable.create(new ObservableOnSubscribe<OSS>() {
            @Override
            public void subscribe(ObservableEmitter<OSS> e) throws Exception {
                OSS oss = new OSSClient(LangduApplication.getInstance(), endpoint, credentialProvider);
                e.onNext(oss);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OSS>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(OSS oss) {
                // asyncPutObject returns at once; the SDK invokes the completion callback later on
                // its own thread.
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        LogUtils.e(TAG, "UploadSuccess"
                                + " thread name=" + Thread.currentThread().getName()
                        );

                        LogUtils.d(TAG, result.getETag());
                        LogUtils.d(TAG, result.getRequestId());
                        // Success is reposted through Observable.just onto the main thread, so
                        // onAliyunUpdateSuccess runs there.
                        Observable.just(request).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PutObjectRequest>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(PutObjectRequest tPutObjectRequest) {
                                if (liistener!=null){
                                    // The returned URL is plain concatenation, so upHost must end
                                    // where the key begins; e.g. upHost h/ and key a1.png give
                                    // h/a1.png.
                                    liistener.onAliyunUpdateSuccess(filePath, upHost+fileName);
                                }
                            }


                            @Override
                            public void onError(Throwable e) {
                                if (liistener!=null){
                                    liistener.onAliyunUpdateError(filePath, upHost+fileName);
                                }
                            }



                            @Override
                            public void onComplete() {

                            }
                        });

                    }

                    // Failures are not reposted; the listener is called on the SDK callback
                    // thread.
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException
                            clientException, ServiceException serviceException) {
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LogUtils.e(TAG, serviceException.getErrorCode());
                            LogUtils.e(TAG, serviceException.getRequestId());
                            LogUtils.e(TAG, serviceException.getHostId());
                            LogUtils.e(TAG, serviceException.getRawMessage());
                        }
                        if (liistener!=null){
                            // The message prefers the service exception text and falls back to the
                            // client exception; if neither is present, String.valueOf yields the
                            // text null.
                            liistener.onAliyunUpdateError(filePath, serviceException != null
                                    ? serviceException.toString() : String.valueOf(clientException));
                        }
                    }
                });
            }

            // Reached when creating the client throws inside subscribe.
            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, String.valueOf(e));
                if (liistener!=null){
                    liistener.onAliyunUpdateError(filePath, String.valueOf(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Upload callbacks; on success, upUrlPath is upHost plus the object key.
     */
    public interface AliyunUpdateListener {
        void onAliyunUpdateStart();
        void onAliyunUpdateSuccess(String filePath, String upUrlPath);
        void onAliyunUpdateProgress(long currentSize, long totalSize, int progress);
        void onAliyunUpdateError(String filePath, String message);
    }
}
