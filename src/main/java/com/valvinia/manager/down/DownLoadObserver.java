package com.valvinia.manager.down;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Listener of a DownloadManager download: keeps the subscription (to stop it) and the latest state;
 * the user says what to do when it completes.
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    protected Disposable d;
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
