/*
 * Receives one loaded page of a user's products with its page number, or an error message.
 */
package com.valvinia.activity.main.detail.userproduct.presenter;

import com.valvinia.bean.ProductUserInfo;

import java.util.List;

public interface IUserProductView {
    void onGetResultSuccess(List<ProductUserInfo> data, int pageNum);
    void onNetworkError(String msg);
}
