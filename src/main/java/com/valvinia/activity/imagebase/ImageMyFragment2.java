/*
 * Shows the user's saved images in a grid, lets them add more, delete them, or pick one to hand
 * back to the host activity. initView builds the grid and loads the first page from the server
 * through getImageBaseList. The camera button asks for permissions and opens the picture selector;
 * MyResultCallback passes the first pick to sendImageOrVideo, which uploads it with
 * executeUpdateFile and then registers the returned file id with executeAddOneImage. The web
 * button and onEditItemClick open an image search page for a result, and onActivityResult
 * registers the returned URL the same way. Every request shows a progress dialog stored in
 * mProgressDialog, and its callback dismisses the dialog that field holds at that moment.
 */
package com.valvinia.activity.imagebase;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.publish.article.NewTextImageAdapter;
import com.valvinia.activity.publish.article.NewTextImageInfo;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ImageInfo;
import com.valvinia.bean.constant.ImageConstants;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.PictureSelectorManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.bean.constant.UpdateConstants;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The grid's click and long-click listeners, the adapter's delete listener and the network
 * callbacks are all anonymous classes that read this fragment's mDragAdapter, mKeyWord and
 * mProgressDialog.
 */
public class ImageMyFragment2 extends BaseFragment implements View.OnClickListener, HomePopWindow.HomePopWindowListener {


    private GridView mHeaderGridView;

    /**
     * Holds the grid's items: a list load replaces its data through notifyAllListDate, an add
     * inserts at the front through addItemFirst, and a delete removes an entry by image id.
     */
    private NewTextImageAdapter mDragAdapter;

    /**
     * Used for every web search page opened for a result; onActivityResult accepts a returned
     * image URL only when this code comes back.
     */
    private static final int GET_IMAGE_FROM_WEB_REQUEST_CODE = 35;
    /**
     * Replaced in initView by the string from the host activity's intent, so "icon" applies only
     * until then; the keyword is URL-encoded into every search link and sent as imageKeyWord when
     * an image is added.
     */
    private String mKeyWord = "icon";

    /**
     * The list request is started last, after the adapter is attached, so its callback has an
     * adapter to fill.
     */
    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.button_camera).setOnClickListener(this);
        rootView.findViewById(R.id.button_web).setOnClickListener(this);
        mKeyWord = ProxyActivityManager.getInstance().getIntentString(getActivity());
        LogUtils.e(TAG, "mKeyWord=" + mKeyWord);
        mHeaderGridView = rootView.findViewById(R.id.userGridView);
        mDragAdapter = new NewTextImageAdapter(getActivity());
        mDragAdapter.setMaxLength(100);
        mHeaderGridView.setAdapter(mDragAdapter);
        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NewTextImageInfo textImageInfo = mDragAdapter.getItem(position);
                // Null items and empty URLs are ignored; only an http URL can be returned to the
                // caller, and any other non-empty value shows the wait-for-upload toast instead.
                if (textImageInfo != null && !TextUtils.isEmpty(textImageInfo.imageUrl)) {
                    if (UrlUtils.isHttpUrl(textImageInfo.imageUrl)) {
                        choseImage(textImageInfo.imageUrl);
                    } else {
                        ToastUtil.show("上传中，请稍后");
                    }
                }
            }
        });
        mHeaderGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                NewTextImageInfo textImageInfo = mDragAdapter.getItem(position);
                if (textImageInfo != null && !TextUtils.isEmpty(textImageInfo.imageUrl)) {
                    if (UrlUtils.isHttpUrl(textImageInfo.imageUrl)) {
                        WebViewActivity.startActivityOpenUrl(getActivity(), textImageInfo.imageUrl);
                    } else {
                        ToastUtil.show("上传中，请稍后");
                    }
                }
                return true;
            }
        });
        // The delete icon only sends the request; the item leaves the grid after the server
        // answers with retCode "0000".
        mDragAdapter.setImageAdapterListener(new NewTextImageAdapter.ImageAdapterListener() {
            @Override
            public void onClickDeleteItem(NewTextImageInfo textInfo) {
                if (textInfo != null) {
                    deleteImageByUrl(textInfo.imageId);
                }
            }
        });
        // A GridView keeps a single long-click listener, so this one is the one that runs. It
        // opens http images in the web view and returns true for any item with a non-empty URL,
        // which consumes the long press even when the URL is not http.
        mHeaderGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                boolean longClick = false;
                NewTextImageInfo textImageInfo = mDragAdapter.getItem(position);
                if (textImageInfo != null && !TextUtils.isEmpty(textImageInfo.imageUrl)) {
                    if (UrlUtils.isHttpUrl(textImageInfo.imageUrl)) {
                        WebViewActivity.startActivityOpenUrl(getActivity(), textImageInfo.imageUrl);
                    }
                    longClick = true;
                }
                return longClick;
            }
        });
        getImageBaseList();
    }

    /**
     * Returns the URL under "PARAM_IMAGE_URL" with RESULT_OK and closes the host activity;
     * onActivityResult reads the same key from the web page's result.
     */
    private void choseImage(String imageUrl) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("PARAM_IMAGE_URL", imageUrl);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_my;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_camera:
                // Storage, microphone and camera are requested together; the picker opens only
                // when the listener reports a grant or an earlier grant, and a denial does
                // nothing.
                PermissionExplainInfo storageInfo = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "使用存储权限说明", "用于读取图片视频文件");
                PermissionExplainInfo recordInfo = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO,
                        "使用麦克风录音音频权限说明", "用于图片拍照视频录制");
                PermissionExplainInfo cameraInfo = new PermissionExplainInfo(Manifest.permission.CAMERA,
                        "使用拍照权限说明", "用于拍取照片或录取视频文件");
                List<PermissionExplainInfo> perms = new ArrayList<>();
                perms.add(storageInfo);
                perms.add(recordInfo);
                perms.add(cameraInfo);
                PermissionManager.getInstance().requestPermissions(getActivity(), perms, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean result, boolean alreadyGranted) {
                        if (result || alreadyGranted) {
                            goGetImageVideo(true);
                        }
                    }
                });
                break;
            case R.id.button_web:
                // Opened for a result with GET_IMAGE_FROM_WEB_REQUEST_CODE, so an image chosen on
                // the page comes back through onActivityResult.
                StringBuffer buffer = new StringBuffer("https://pic.sogou.com/pic/searchList.jsp?keyword=");
                // The keyword is appended URL-encoded.
                buffer.append(Uri.encode(mKeyWord));
                WebViewActivity.startActivityOpenUrl(this, buffer.toString(), GET_IMAGE_FROM_WEB_REQUEST_CODE);
                break;
        }
    }

    /**
     * Passes an empty list as the preselected media, and hands the flag to MyResultCallback so it
     * reaches sendImageOrVideo with the chosen file.
     */
    private void goGetImageVideo(boolean isPublishImage) {
        PictureSelectorManager.getInstance().goGetImageVideo(getActivity(), isPublishImage,
                true, new ArrayList<LocalMedia>(), new MyResultCallback(isPublishImage));
    }

    private void sendImageOrVideo(boolean isImage, LocalMedia localMedia) {
        if (localMedia != null) {
            // The real path is preferred; getPath is the fallback only when it is empty.
            String targetUrl = localMedia.getRealPath();
            if (TextUtils.isEmpty(targetUrl)) {
                targetUrl = localMedia.getPath();
            }
            File targetFile = new File(targetUrl);
            if (targetFile.exists()) {
                // The size check is strictly less-than, so a file of exactly 100485760 bytes is
                // refused for a non-VIP account, while a VIP account uploads any size.
                long maxLength = 100485760L;
                if (targetFile.length() < maxLength || AppAcountCache.isVip()) {
                    executeUpdateFile(targetUrl);
                } else {
                    ToastUtil.show("不支持发送100MB的文件");
                }
            } else {
                // A path with no file behind it is only logged; the user gets no toast.
                LogUtils.e(TAG, "sendImageOrVideo() targetFile is null");
            }
        } else {
            LogUtils.e(TAG, "sendImageOrVideo() localMedia is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GET_IMAGE_FROM_WEB_REQUEST_CODE && null != data) {
                Bundle bundle = data.getExtras();
                String imageUrl = bundle.getString("PARAM_IMAGE_URL");
                // 3: image picked from the web
                executeAddOneImage(imageUrl, 3);
            }
        }
    }

    /**
     * Uses only the first selected item; a null or empty selection is ignored, and a cancel is
     * only logged.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private static final String TAG = "MyResultCallback";
        private boolean mIsPublishImage;

        public MyResultCallback(boolean isPublishImage) {
            this.mIsPublishImage = isPublishImage;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (result != null && result.size() > 0) {
                sendImageOrVideo(mIsPublishImage, result.get(0));
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }

    /**
     * Needs the network; the returned fileId, not the local path, is what executeAddOneImage
     * registers with imageFrom 1, and that call shows its own dialog in place of this one. On an
     * upload error the dialog is dismissed and the server message is toasted, with a generic retry
     * text as fallback.
     */
    private void executeUpdateFile(String filePath) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "上传中…", true);
        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES, filePath, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {

            }

            @Override
            public void onUpdateFileProgress(long currentLength, long totalLength, int progress) {

            }

            @Override
            public void onUpdateFileSuccess(String filePath, String fileId) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                NewTextImageInfo textImageInfo = new NewTextImageInfo();
                textImageInfo.imageUrl = fileId;
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // 1: image uploaded from the device
                executeAddOneImage(fileId, 1);
            }

            @Override
            public void onUpdateFileError(String filePath, String errorMsg) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.showError(errorMsg, "上传错误，请重试");
            }
        });
    }

    /**
     * imageFrom tells the server the source: 1 after a device upload, 3 for a URL picked from a
     * web page.
     */
    private void executeAddOneImage(String imageUrl, int imageFrom) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "生成链接…", true);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        // A JSONException is only printed, so the request still goes out with whichever keys were
        // set before it.
        try {
            paramJson.put("imageFrom", imageFrom);
            paramJson.put("imageUrl", imageUrl);
            paramJson.put("imageKeyWord", mKeyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every path through onResponse dismisses the dialog first. Only retCode "0000" with
        // non-null data changes the grid; other codes are logged without a toast, while onFailure
        // both toasts and logs.
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    return;
                }
                String retCode = body.retCode;
                if ("0000".equals(retCode)) {
                    AppData appRespData = body.data;
                    if (appRespData != null) {
                        // Decodes the response with the flag false, then takes the "imageInfo"
                        // object from the decoded text; the new entry goes to the front of the
                        // grid with the server's id and URL.
                        String app_service_resp_de = RequRespUtil.excuteRepsAppBean(appRespData, false).app_service_resp_de;
                        String imageJson = JsonParserManager.getContentFromJson(app_service_resp_de, "imageInfo");
                        ImageInfo imageInfo = JsonParserManager.parserByGson(imageJson, ImageInfo.class);
                        if (imageInfo != null) {
                            NewTextImageInfo textImageInfo = new NewTextImageInfo();
                            textImageInfo.imageId = imageInfo.getImageId();
                            textImageInfo.imageUrl = imageInfo.getImageUrl();
                            mDragAdapter.addItemFirst(textImageInfo);
                        }
                    }
                } else {
                    LogUtils.e(TAG, "网络出错" + body.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                LogUtils.e(TAG, "网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressDialog);
            }
        };
        // Encryption runs after every parameter is added; the form body carries the encrypted JSON
        // text.
        JSONObject encryptParamJson = RequRespUtil.encryptReqJson(paramJson);
        String strBodyJson = encryptParamJson.toString();
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().addOneImage(okHttpManager.buildRequestFormBody(strBodyJson));
        // When the API returns no call, nothing is sent.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Requests only page 0, so later pages are never fetched here.
     */
    private void getImageBaseList() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "加载中…", true);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("pageIndex", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject paramsJson = RequRespUtil.encryptReqJson(paramJson);
        String strBodyJson = paramsJson.toString();
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getImagesByUserId(okHttpManager.buildRequestFormBody(strBodyJson));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (body == null) {
                        return;
                    }
                    String retCode = body.retCode;
                    if ("0000".equals(retCode)) {
                        AppData appRespData = body.data;
                        if (appRespData != null) {
                            // The decode flag here is true, unlike in executeAddOneImage;
                            // "imageList" is parsed with Gson straight into grid items.
                            String app_service_resp_de = RequRespUtil.excuteRepsAppBean(appRespData, true).app_service_resp_de;
                            String structListJson = JsonParserManager.getContentFromJson(app_service_resp_de, "imageList");
                            TypeToken<List<NewTextImageInfo>> mApartmentTypeToken = new TypeToken<List<NewTextImageInfo>>() {
                            };
                            List<NewTextImageInfo> mList = new Gson().fromJson(structListJson, mApartmentTypeToken.getType());
                            // A null or empty list leaves the adapter as it is, so items already
                            // shown stay on screen.
                            if (mDragAdapter != null && mList != null && mList.size() > 0) {
                                mDragAdapter.notifyAllListDate(mList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                }
            });
        }
    }

    /**
     * Sends the image id with the user-delete status. Only retCode "0000" removes the item from
     * the grid, by the same id; any other code or a failure leaves the grid unchanged and shows no
     * toast.
     */
    private void deleteImageByUrl(int imageId) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "删除中…", true);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("imageStatus", ImageConstants.ImageStatus.IMAGE_STATUS_DELETE_USER);
            paramJson.put("imageId", imageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject paramsJson = RequRespUtil.encryptReqJson(paramJson);
        String strBodyJson = paramsJson.toString();
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().deleteImageByUser(okHttpManager.buildRequestFormBody(strBodyJson));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (body == null) {
                        return;
                    }
                    String retCode = body.retCode;
                    if ("0000".equals(retCode)) {
                        if (mDragAdapter != null) {
                            mDragAdapter.deleteOneById(imageId);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                }
            });
        }
    }

    @Override
    public void onEditItemClick(View view, int menuIndex, int type, String link) {
        if (type == HomePopData.ACTION_TO_HUABAN) {
            StringBuffer buffer = new StringBuffer("https://huaban.com/search/?q=");
            buffer.append(Uri.encode(mKeyWord));
            WebViewActivity.startActivityOpenUrl(this, buffer.toString(), GET_IMAGE_FROM_WEB_REQUEST_CODE);
        } else if (type == HomePopData.ACTION_TO_BAIDU) {
            StringBuffer buffer = new StringBuffer("https://m.baidu.com/sf/vsearch?pd=image_content&tn=vsearch&atn=page&sa=vs_img_indextop&fr=index&word=");
            buffer.append(Uri.encode(mKeyWord));
            WebViewActivity.startActivityOpenUrl(this, buffer.toString(), GET_IMAGE_FROM_WEB_REQUEST_CODE);
        } else if (type == HomePopData.ACTION_TO_SOUGOU) {
            StringBuffer buffer = new StringBuffer("https://pic.sogou.com/pic/searchList.jsp?keyword=");
            buffer.append(Uri.encode(mKeyWord));
            WebViewActivity.startActivityOpenUrl(this, buffer.toString(), GET_IMAGE_FROM_WEB_REQUEST_CODE);
        }
        ToastUtil.show("长按图片，可选择");
    }
}
