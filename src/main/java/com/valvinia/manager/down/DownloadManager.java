/*
 * Downloads a URL to a file on RxJava io threads and reports DownloadInfo progress events to a
 * DownLoadObserver on the main thread. Each entry point first asks the server for the file size,
 * works out the target file and how many bytes it already holds, then runs DownloadSubscribe.
 * DownloadSubscribe either completes at once or requests the missing byte range and appends it.
 * downCalls maps each URL to its running OkHttp call. It is shared by the download threads, cancel
 * and isDownloading, and it makes a second download of the same URL a no-op while the first is
 * running.
 */
package com.valvinia.manager.down;

import android.util.Log;

import com.valvinia.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 文件下载管理类，通过RANGE请求头从已下载的长度处继续下载。
 */

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Lazily created with a compare-and-set loop. A thread that loses the race discards its own
     * instance, and the OkHttpClient built for it, and returns the winner.
     */
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>();
    /**
     * Every access is made while holding its own lock, because entries are added and removed on io
     * threads while cancel runs on the caller's thread.
     */
    private HashMap<String, Call> downCalls = new HashMap<>();//用来存放各个下载的请求

    private OkHttpClient mClient;//OKHttpClient;

    public static DownloadManager getInstance() {
        for (; ; ) {
            DownloadManager current = INSTANCE.get();
            if (current != null) return current;
            current = new DownloadManager();
            if (INSTANCE.compareAndSet(null, current)) return current;
        }
    }

    private DownloadManager() {
        mClient = new OkHttpClient.Builder()
                .build();
    }

    /**
     * 开始下载
     *
     * @param url          下载请求的网址
     * @param downLoadObserver 用来回调的接口
     */
    public void download(String url, DownLoadObserver downLoadObserver) {
        // The filter drops a URL that is already downloading, so the observer then receives only
        // onComplete. subscribeOn(io) also moves the blocking size request in createDownInfo off
        // the caller's thread.
        Observable.just(url)
                .filter(s -> !isDownloading(s))//call的map已经有了,就证明正在下载,则这次不下载
                .flatMap(s -> Observable.just(createDownInfo(s)))
                .map(this::getRealFileName)//读取本地已下载的长度和路径
                .flatMap(downloadInfo -> Observable.create(new DownloadSubscribe(downloadInfo)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downLoadObserver);
    }

    /**
     * Same as download, but createOrGetDownInfo resolves the file name and existing length in one
     * step.
     */
    public void downloadOrGetOK(String url, DownLoadObserver downLoadObserver) {
        Observable.just(url)
                .filter(s -> !isDownloading(s))//call的map已经有了,就证明正在下载,则这次不下载
                .flatMap(s -> Observable.just(createOrGetDownInfo(s,null)))
                .flatMap(downloadInfo -> Observable.create(new DownloadSubscribe(downloadInfo)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downLoadObserver);
    }

    /**
     * Writes to the given file instead of the cache file. A partial file already at that path is
     * resumed from its length.
     */
    public void downloadOrGetOK(String url,File file, DownLoadObserver downLoadObserver) {
        Observable.just(url)
                .filter(s -> !isDownloading(s))//call的map已经有了,就证明正在下载,则这次不下载
                .flatMap(s -> Observable.just(createOrGetDownInfo(s,file)))
                .flatMap(downloadInfo -> Observable.create(new DownloadSubscribe(downloadInfo)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downLoadObserver);
    }

    /**
     * Builds the download info on io and hands it to main, then starts the transfer on io again.
     * Errors in the first step are logged and passed to the observer.
     */
    public void download2(String url, DownLoadObserver downLoadObserver){

        Observer<DownloadInfo> observer = new Observer<DownloadInfo>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                Log.d(TAG, "开始采用subscribe连接");
            }

            @Override
            public void onNext(DownloadInfo value) {
                Log.e(TAG, "对Next事件" + value  + "作出响应"+Thread.currentThread().getName());

                // The second step starts again on io, because onNext runs on the main thread and
                // the transfer blocks.
                Observable.just(value).subscribeOn(Schedulers.io())
                        .flatMap(downloadInfo -> Observable.create(new DownloadSubscribe(downloadInfo)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(downLoadObserver);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "对Error事件作出响应");
                // Sends the first step's error to the observer as an immediate error, on the
                // thread that is running this onError.
                Observable.<DownloadInfo>error(e).subscribe(downLoadObserver);
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "对Complete事件作出响应"+Thread.currentThread().getName());
            }
        };

        // The size request in createOrGetDownInfo runs on io. Its result is handed to the observer
        // above on the main thread. This path has no isDownloading check.
        Observable.just(url).subscribeOn(Schedulers.io()).map(s -> {

            return DownloadManager.this.createOrGetDownInfo(url, null);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 取消下载
     */
    public void cancel(String url) {
        synchronized (downCalls) {
            Call call = downCalls.get(url);
            // A call that is in flight is cancelled, so its execute or body read fails with an
            // IOException and reaches the observer through tryOnError.
            if (call != null) {
                call.cancel();
            }
            downCalls.remove(url);
        }
    }

    private boolean isDownloading(String url) {
        synchronized (downCalls) {
            return downCalls.containsKey(url);
        }
    }

    /**
     * 创建（获取）DownInfo
     *
     * @param url 请求网址
     * @return DownInfo
     */
    private DownloadInfo createOrGetDownInfo(String url,File outFile) {
        DownloadInfo downloadInfo = new DownloadInfo(url);
        long contentLength = getContentLength(url);//获得文件大小
        downloadInfo.setTotal(contentLength);
        int index = url.lastIndexOf("/");
        // The name is the text after the last "/". For example, ".../apk/app.apk" gives "app.apk".
        // A URL with no "/" is used whole.
        if (index < 0) {
            index = 0;
        } else {
            index = index + 1;
        }
        String fileName = url.substring(index);
        downloadInfo.setFileName(fileName);
        File cacheFile = new File(FileUtil.getCacheDir(),fileName);
        File writeFile  = (outFile!=null)?outFile:cacheFile;
        downloadInfo.setPath(writeFile.getPath());
        //判断文件是否存在
        if (writeFile.exists()) {
            long progress = writeFile.length();//获取进度
            downloadInfo.setProgress(progress);
            //检测是否完成下载
            if(progress<contentLength){
                downloadInfo.setExist(false);
            }else{
                downloadInfo.setExist(true);
            }
        }else{
            downloadInfo.setExist(false);
        }
        return downloadInfo;
    }


    /**
     * 创建DownInfo
     *
     * @param url 请求网址
     * @return DownInfo
     */
    private DownloadInfo createDownInfo(String url) {
        DownloadInfo downloadInfo = new DownloadInfo(url);
        long contentLength = getContentLength(url);//获得文件大小
        downloadInfo.setTotal(contentLength);
        // Here the name keeps the leading slash, for example "/app.apk". File(dir, "/app.apk")
        // still resolves inside dir in getRealFileName.
        String fileName = url.substring(url.lastIndexOf("/"));
        downloadInfo.setFileName(fileName);
        return downloadInfo;
    }


    /**
     * 根据缓存目录中的文件设置已下载长度和路径
     *
     * @param downloadInfo downloadInfo
     * @return DownInfo
     */
    private DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        String fileName = downloadInfo.getFileName();
        long downloadLength = 0;
        // Always the cache directory. The existing length becomes the resume offset, and a missing
        // file gives 0.
        File file = new File(FileUtil.getCacheDir(), fileName);
        if (file.exists()) {
            downloadLength = file.length();
        }
        downloadInfo.setProgress(downloadLength);
        downloadInfo.setPath(file.getPath());
        return downloadInfo;
    }

    /**
     * 获取下载长度
     *
     * @param downloadUrl 下载的地址
     * @return 长度
     */
    private long getContentLength(String downloadUrl) {
        // -1 means unknown. It is returned on a failed request, a non-2xx status, an I/O error or
        // a zero length.
        long result = -1;
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        Response response = null;
        try {
            // A full GET is sent only to read the length. The response is closed in finally so its
            // body and connection are released.
            response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                result = response.body().contentLength();
                if (result == 0) {
                    result = -1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return result;
    }

    /**
     * 用于在Io线程中读取/写入下载内容，并且将结果反馈给主线程
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {
        private DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
            String url = downloadInfo.getUrl();

            long downloadLength =downloadInfo.getProgress();//已经下载好的长度


            long contentLength = downloadInfo.getTotal();//文件的总长度
            //初始进度信息
            if(contentLength >= 0 && downloadLength>=contentLength){
                emitter.onNext(downloadInfo);
                emitter.onComplete();
            }else{
                // The first event carries the resume offset, so the observer can show progress
                // before any bytes arrive.
                emitter.onNext(downloadInfo);
                Request request = new Request.Builder()
                        //确定下载的范围,添加此头,则服务器就可以跳过已经下载好的部分
                        .addHeader("RANGE", "bytes=" + downloadLength + "-" + (contentLength >= 0 ? contentLength : ""))
                        .url(url)
                        .build();
                Call call = mClient.newCall(request);
                synchronized (downCalls) {
                    // Registered before execute, so that cancel(url) and isDownloading see the
                    // transfer while it blocks.
                    downCalls.put(url, call);//把这个添加到call里,方便取消
                }
                Response response = null;
                BufferedSink sink = null;
                try {
                    response = call.execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }

                    File file = new File(downloadInfo.getPath());
                    File dir = file.getParentFile();
                    // getParentFile can be null for a bare file name. Paths built in this class
                    // always have a directory.
                    if (!dir.exists()){
                        dir.mkdirs();//创建文件夹
                    }
                    if(!file.exists()){
                        file.createNewFile();//创建文件
                    }
                    // 追加到已下载部分之后; a full (200) body, sent when the range is ignored, replaces the file
                    sink = Okio.buffer(response.code() == 206 ? Okio.appendingSink(file) : Okio.sink(file));
                    sink.writeAll(Okio.source(response.body().byteStream()));
                    sink.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                    // tryOnError does not throw when the observer has already disposed, and the
                    // return skips onComplete.
                    emitter.tryOnError(e);
                    return;
                }
                finally {
                    synchronized (downCalls) {
                        // Removed on every outcome, so the same URL can be downloaded again after
                        // an error or a cancel.
                        downCalls.remove(url);
                    }
                    if (response != null) {
                        response.close();
                    }
                    if (sink != null) {
                        sink.close();
                    }
                }
                // Errors are passed to the observer, so completion means the body was written in full.
                emitter.onComplete();
            }
            //完成下载
        }
    }
}
