/*
 * Callbacks that a music product screen receives: a page of products with its page index, the
 * music's details, or an error message.
 */
package com.valvinia.activity.play.musicproduct.presenter;

import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.ProductUserInfo;

import java.util.List;

public interface IMusicProductView {
    void onNetworkError(String errMessage);
    void onGetResultSuccess(List<ProductUserInfo> userInfoList, int pageIndex);
    void onGetMusicInfoSuccess(MusicInfo musicInfo);
}
