/*
 * Contract for requesting one page of a music item's product list, and for asking whether a
 * request is still running.
 */
package com.valvinia.activity.play.musicproduct.presenter;

public interface IMusicProductPresenter {
    void doGetProductInfoList(int musicId, int pageindx);
    boolean isGettingData();
}
