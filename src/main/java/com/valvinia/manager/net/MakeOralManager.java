/*
 * Drives the creation of a product's spoken intro (oral) by fetching the product and acting on its
 * oral status flags. Status 0 starts creation through OralNetController. After that succeeds, a
 * grade is submitted for the new oral, and after three seconds the whole check runs again. Bit 8
 * means finished and ends the flow with success. Bit 4 reports success and re-checks every two
 * seconds. The View is used only as a timer through postDelayed, so a null view stops every
 * repeat.
 */
package com.valvinia.manager.net;

import android.view.View;

import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

public class MakeOralManager {
    private static final String TAG = "MakeOralManager";
    private static MakeOralManager mInstance;

    /**
     * Creates the single instance lazily. The null check is repeated under a class lock.
     */
    public static MakeOralManager getInstance() {
        if (mInstance == null) {
            synchronized (MakeOralManager.class) {
                if (mInstance == null) {
                    mInstance = new MakeOralManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 1、获取商品详情，是否有口播
     * 2、没有则生成
     * 3、生成失败，显示错误，并返回
     * 4、生成成功，则模拟评分
     * 5、评分成功后再次检测
     *
     * @param productId
     * @param view
     * @param makeProductOralListener
     */
    public void startMakeProductOral(final int productId, final View view, final MakeProductOralListener makeProductOralListener) {
        LogUtils.e(TAG, "startMakeProductInfoOral() productId=" + productId);
        //1、检测商品是否有口播
        ProductController.getInstance().getProductById(productId, new ProductController.ProductInfoGetListener() {
            @Override
            public void onGetProductSuccess(ProductUserInfo productUserInfo) {
                if (productUserInfo != null) {
                    // Status 0 is checked first, so only a product with no flags starts creation.
                    if ((productUserInfo.getProductOralStatus() == 0)) {
                        // The spoken text is the title, "。\n", then the content. For example,
                        // "Title" and "Body" give "Title。\nBody".
                        String productContent = productUserInfo.getProductArticleTitle() + "。\n" + productUserInfo.getProductArticleContent();
                        //无美文
                        OralNetController.getInstance().executeAddOral(4, 0, productContent,
                                productUserInfo.getProductFileUrl(), new OralNetController.OralNetListener() {
                                    @Override
                                    public void onOralSuccess(OralInfo oralInfo) {
                                        LogUtils.e(TAG, "onOralSuccess(1) ");
                                        //模拟打一个评分
                                        OralNetController.getInstance().excuteStartMarkGrade(oralInfo.getOralId(), productUserInfo.getProductId(), new OralNetController.OralNetListener() {
                                            @Override
                                            public void onOralSuccess(OralInfo oralInfo) {
                                                LogUtils.e(TAG, "onOralSuccess(2) ");
                                                // Without a view there is no re-check, and the flow
                                                // ends silently after the grade.
                                                if (view != null) {
                                                    // Waits 3000 ms and then starts the same check again
                                                    // from the product fetch.
                                                    view.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startMakeProductOral(productId, view, makeProductOralListener);
                                                        }
                                                    }, 3000);
                                                }
                                            }

                                            @Override
                                            public void onOralError(String errorCode, String errorMsg) {
                                                if (makeProductOralListener != null) {
                                                    makeProductOralListener.onGetProductOralError(errorMsg);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onOralError(String errorCode, String errorMsg) {
                                        // Shows the creation error as a toast and also passes it
                                        // to the listener.
                                        ToastUtil.show(errorMsg);
                                        if (makeProductOralListener != null) {
                                            makeProductOralListener.onGetProductOralError(errorMsg);
                                        }
                                    }
                                });
                    } else if ((productUserInfo.getProductOralStatus() & 8) > 0) {
                        //已完成生成
                        if (makeProductOralListener != null) {
                            //成功
                            makeProductOralListener.onGetProductOralSuccess(productUserInfo);
                        }
                    } else if ((productUserInfo.getProductOralStatus() & 4) > 0) {
                        // Success is reported on every poll while bit 4 is set, so the listener
                        // can receive onGetProductOralSuccess several times.
                        if (makeProductOralListener != null) {
                            //成功
                            makeProductOralListener.onGetProductOralSuccess(productUserInfo);
                        }
                        if (view != null) {
                            //再次检测口播
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startMakeProductOral(productId, view, makeProductOralListener);
                                }
                            }, 2000);
                        }
                    }
                }
            }

            // A failed product fetch ends the flow and is reported to the listener.
            @Override
            public void onGetProductError(String errorMsg) {
                if (makeProductOralListener != null) {
                    makeProductOralListener.onGetProductOralError(errorMsg);
                }
            }
        });

    }

    /**
     * 生成商品介绍
     */
    public interface MakeProductOralListener {
        /**
         * Success receives the fetched product. Error receives the message from the fetch, the
         * creation or the grade step.
         */
        public void onGetProductOralSuccess(ProductUserInfo productUserInfo);

        public void onGetProductOralError(String errorMsg);
    }
}
