/*
 * Collects the details for a reader certification request, either personal or group (enterprise),
 * and submits them. The form opens with an AuthInfo taken from the launching intent, and its auth
 * type decides which rows show and which checks apply. The organisation name and extra info are
 * edited in a separate text screen, and their results come back through onActivityResult. Job,
 * level and group size come from dictionary lists that the onGetDictinonaryOK callback shows.
 * Images go through gallery or camera, then upload, then the grid. The tv_button_ok click
 * validates the form, writes it into mAuthInfo and sends it with AuthNetController.
 */
package com.valvinia.activity.userauth;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.publish.article.NewTextImageAdapter;
import com.valvinia.activity.publish.article.NewTextImageInfo;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AuthInfo;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.constant.AuthConstants;
import com.valvinia.bean.constant.DictionaryConstants;
import com.valvinia.manager.net.AuthNetController;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileSaveUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ObjectCopyUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.views.DragGrid;
import com.valvinia.bean.constant.UpdateConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One class handles every click and also receives dictionary results, so onClick and
 * onGetDictinonaryOK are the two places where user choices arrive.
 */
public class UserAuthStep3Activity extends BaseProxyActivity implements View.OnClickListener, DictinonaryController.DictinonaryGetListener {
    private TextView tv_right;
    private TextView tv_tv_organisation_content, tv_user_postion_content, tv_user_level_content, tv_group_people_number_content, tv_user_others_info_content;
    private DragGrid mHeaderGridView;
    /**
     * Labels for the add-image chooser. Index 0 opens the gallery and index 1 opens the camera,
     * matching the `which` checks in the grid's click listener.
     */
    private String[] mMenuLongClick = new String[]{"从相册中选择", "拍一张",};
    private NewTextImageAdapter mDragAdapter;
    /**
     * The names and uses of these two codes are crossed: the gallery pick is started with
     * GET_IMAGE_FROM_CAMERA_REQUEST_CODE (34) and the camera with GET_IMAGE_FROM_XJ_REQUEST_CODE
     * (33). onActivityResult matches them the same way, so any change must keep both sides in
     * step.
     */
    private final static int GET_IMAGE_FROM_XJ_REQUEST_CODE = 33;
    private final static int GET_IMAGE_FROM_CAMERA_REQUEST_CODE = 34;
    private final static int GET_GO_ORGANIZATION_NAME_CODE = 36;
    private final static int GET_GO_ADD_INFO_CODE = 37;


    /**
     * The request being built. onCreate reads its auth type to set up the layout, and submit fills
     * it field by field before sending it.
     */
    private AuthInfo mAuthInfo;
    /**
     * Each of these three stays null until the user picks an entry in the dictionary dialog.
     * Submit treats null as "not chosen" and stops with a toast.
     */
    private DictionaryInfo mDictionaryInfoPosition;
    private DictionaryInfo mDictionaryInfoLevel;
    private DictionaryInfo mDictionaryInfoGroupPeople;

    /**
     * Wires clicks, loads mAuthInfo and seeds the image grid with a single add tile. It then
     * switches the layout to group mode, or, for other types, asks whether the user wants a group
     * account instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_auth_step3);
        ((TextView) findViewById(R.id.tv_title)).setText("个人朗读者认证");
        ((TextView) findViewById(R.id.tv_right)).setText("企业/团体");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        findViewById(R.id.ll_organisation).setOnClickListener(this);
        findViewById(R.id.ll_user_postion).setOnClickListener(this);
        findViewById(R.id.ll_user_level).setOnClickListener(this);
        findViewById(R.id.ll_group_people_number).setOnClickListener(this);


        tv_tv_organisation_content = findViewById(R.id.tv_tv_organisation_content);
        tv_user_postion_content = findViewById(R.id.tv_user_postion_content);
        tv_user_level_content = findViewById(R.id.tv_user_level_content);
        tv_group_people_number_content = findViewById(R.id.tv_group_people_number_content);
        tv_user_others_info_content = findViewById(R.id.tv_user_others_info_content);
        tv_user_others_info_content.setOnClickListener(this);

        // mAuthInfo is dereferenced later in onCreate with no null check, so this screen must be
        // started with an AuthInfo parcelable.
        mAuthInfo = (AuthInfo) ProxyActivityManager.getIntentParcelable(getActivity());

        mHeaderGridView = findViewById(R.id.userGridView);
        mHeaderGridView.setNoMoreNum(0);
        mDragAdapter = new NewTextImageAdapter(getActivity());
        mHeaderGridView.setAdapter(mDragAdapter);

        // The limit is 1 while the grid is set up, then raised to 6 once the add tile has been
        // loaded.
        mDragAdapter.setMaxLength(1);
        // A tap on the add tile opens the gallery/camera chooser. A tap on an image opens it:
        // remote URLs go to WebViewActivity, local paths go to an external image viewer.
        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                NewTextImageInfo mTextImageInfo = mDragAdapter.getItem(position);
                if (mTextImageInfo != null) {
                    if (mTextImageInfo.isAdd) {
                        //去添加一张图片
                        SingleDialogUtil.showListDialogToChose2(getActivity(), mMenuLongClick, "添加", new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
                                if (which == 0) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Gallery result: onActivityResult resolves the returned
                                    // content URI to a file path before uploading.
                                    startActivityForResult(intent, GET_IMAGE_FROM_CAMERA_REQUEST_CODE);


                                } else if (which == 1) { // 照相
                                    // The camera writes the photo to FileSaveUtil.getImageFile().
                                    // onActivityResult reads that same call back, so it must
                                    // return the same file both times.
                                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // 7.0 及以上通过 FileProvider 提供输出文件的 Uri
                                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.valvinia.fileprovider", FileSaveUtil.getImageFile()));
                                    } else {
                                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileSaveUtil.getImageFile()));
                                    }
                                    startActivityForResult(cameraintent, GET_IMAGE_FROM_XJ_REQUEST_CODE);


                                }

                            }
                        });


                    } else {
                        // Uploaded items keep the local file path in imageUrl (see addOneImage),
                        // so grid taps usually take the local-file branch below.
                        if (UrlUtils.isHttpUrl(mTextImageInfo.imageUrl)) {
                            WebViewActivity.startActivityOpenUrl(getActivity(), mTextImageInfo.imageUrl);

                        } else {
                            Intent intentImage = new Intent(Intent.ACTION_VIEW);
                            intentImage.addCategory(Intent.CATEGORY_DEFAULT);
                            File mImageFile = new File(mTextImageInfo.imageUrl);
                            // On API 24 and above, the content URI needs
                            // FLAG_GRANT_READ_URI_PERMISSION so the viewer app can open it. Older
                            // versions use a plain file URI.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intentImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri mImageUri = FileProvider.getUriForFile(getActivity(), "com.valvinia.fileprovider", mImageFile);
                                intentImage.setDataAndType(mImageUri, "image/*");
                            } else {
                                intentImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentImage.setDataAndType(Uri.fromFile(mImageFile), "image/*");
                            }
                            startActivity(intentImage);
                        }
                    }
                }
            }

        });


        // The grid starts with only the add tile. Uploaded images are appended through
        // addItemLast, and submit skips any item whose isAdd is true.
        NewTextImageInfo mAddImageInfo = new NewTextImageInfo();
        mAddImageInfo.isAdd = true;
        List<NewTextImageInfo> mChannnelLst = new ArrayList<NewTextImageInfo>();
        mChannnelLst.add(mAddImageInfo);
        mDragAdapter.notifyAllListDate(mChannnelLst);
        mDragAdapter.setMaxLength(6);

        // Group mode hides the job and level rows and shows the group-size row. It also hides the
        // switch button, so a group screen cannot start another group screen.
        if (mAuthInfo.getAuthType() == AuthConstants.AuthType.AUTH_TYPE_GROUP) {
            findViewById(R.id.ll_user_postion).setVisibility(View.GONE);
            findViewById(R.id.ll_user_level).setVisibility(View.GONE);
            tv_right.setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_group_people_number).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_organisation)).setText("*单位/团体");
            tv_tv_organisation_content.setHint("请输入单位或者团体名字");
            tv_user_others_info_content.setHint("请输入更多信息以提高认证的成功率，限制50字以内。列如，xx荣誉证书；xx官方账号");
            ((TextView) findViewById(R.id.tv_title)).setText("企业/团体认证");
            ((TextView) findViewById(R.id.tv_tips)).setText("请上传相关企业团体营业执照，荣誉证书等");
        } else {
            // For other types, the user is asked straight away whether a group account is meant.
            // Confirming runs the same path as tapping tv_right.
            EaseDialogUtil.showConfirmDialog(getActivity(), "你是要申请 企业/团体 账号吗？", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserAuthStep3Activity.this.onClick(tv_right);
                }
            });

        }

    }

    /**
     * Dispatches every click for the screen. Each case ends with break, and the submit case uses
     * an early break to stop on the first failed check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                try {
                    // The group type is set on the object returned by ObjectCopyUtil.copyObj, not
                    // on mAuthInfo. That object is passed to a new instance of this same activity,
                    // which then opens in group mode. Any exception is only printed, and nothing
                    // opens.
                    AuthInfo authInfoNew = ObjectCopyUtil.copyObj(mAuthInfo);
                    authInfoNew.setAuthType(AuthConstants.AuthType.AUTH_TYPE_GROUP);
                    LogUtils.e(TAG, "authInfoNew=" + authInfoNew);
                    ProxyActivityManager.getInstance();
                    ProxyActivityManager.startActivity(getActivity(), UserAuthStep3Activity.class, authInfoNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_button_ok:
                // Builds the image list from the upload URLs in originUrl and skips the add tile.
                // For example, two uploaded images with originUrl "u1" and "u2" plus the add tile
                // give ["u1","u2"].
                ArrayList<NewTextImageInfo> mDataList = mDragAdapter.getChannnelLst();
                final JSONArray mJsonArrayUrls = new JSONArray();
                LogUtils.e(TAG, "step=2");
                for (NewTextImageInfo mNewTextImageInfo : mDataList) {
                    if (mNewTextImageInfo.isAdd == false) {
                        mJsonArrayUrls.put(mNewTextImageInfo.originUrl);
                    }
                }
                LogUtils.e(TAG, "step=1");
                String authName = tv_tv_organisation_content.getText().toString();
                String addInfo = tv_user_others_info_content.getText().toString();
                // The organisation or group name is required for every auth type, so it is checked
                // before the type-specific checks.
                if (TextUtils.isEmpty(authName)) {
                    ToastUtil.show("请输入单位名称");
                    LogUtils.e(TAG, "step=3");

                    break;
                }
                // Personal requests need both a job and a level. Any other type goes to the else
                // branch and needs the group-size choice.
                if (mAuthInfo.getAuthType() == AuthConstants.AuthType.AUTH_TYPE_PERSONAL) {
                    if (mDictionaryInfoPosition == null) {
                        ToastUtil.show("请选择职业/称号");
                        LogUtils.e(TAG, "step=4");

                        break;
                    } else {
                        LogUtils.e(TAG, "step=5");

                        // The job code is written into mAuthInfo before the level check. If the
                        // level is missing, the job is already stored even though submit stops.
                        mAuthInfo.setAuthPersonalJob("" + mDictionaryInfoPosition.getDictionaryCode());
                    }
                    if (mDictionaryInfoLevel == null) {
                        LogUtils.e(TAG, "step=6");

                        ToastUtil.show("请选择朗诵级别");
                        break;
                    } else {
                        LogUtils.e(TAG, "step=18");

                        mAuthInfo.setAuthUserLevel(mDictionaryInfoLevel.getDictionaryCode());
                    }
                } else {
                    if (mDictionaryInfoGroupPeople == null) {
                        ToastUtil.show("请选团体人数");
                        LogUtils.e(TAG, "step=9");

                        break;
                    } else {
                        LogUtils.e(TAG, "step=10");
                        mAuthInfo.setAuthGroupPeopelNumberType(mDictionaryInfoGroupPeople.getDictionaryCode());

                    }

                }
                LogUtils.e(TAG, "step=11");

                // Reached only after all checks pass. The name, extra info and image JSON are
                // stored last, right before the request is sent.
                mAuthInfo.setAuthGroupName(authName);
                mAuthInfo.setAuthAddInfo(addInfo);
                mAuthInfo.setAuthGroupImages(mJsonArrayUrls.toString());
                LogUtils.e(TAG, "step=12");

                // mProgressDialog is shared with the upload flow. Both callbacks below close it,
                // on success and on error.
                mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "提交中…", true);
                AuthNetController.getInstance().excuteAddAuth(mAuthInfo, new AuthNetController.AddAuthNetListener() {

                    @Override
                    public void onAddAuthSuccess(AuthInfo authInfo) {
                        // 刷新用户信息
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        // On success, the logged-in user's info is fetched again with a null
                        // listener, and the screen closes without waiting for that fetch.
                        UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), null);
                        finish();
                    }

                    @Override
                    public void onAddAuthError(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                    }


                });
                break;
            // Opens the text editor with the current name. The result comes back under
            // GET_GO_ORGANIZATION_NAME_CODE in onActivityResult.
            case R.id.ll_organisation:

                String orginName = tv_tv_organisation_content.getText().toString();
                NewCameraTextToReadActivity.startActivityForResult(getActivity(), orginName, "编辑单位", 20, GET_GO_ORGANIZATION_NAME_CODE);

                break;
            case R.id.ll_user_postion:
                // Each of these three rows asks the dictionary controller for one type. The reply
                // arrives in onGetDictinonaryOK, where the chosen entry's own type decides which
                // field it fills.
                DictinonaryController.getInstance().excuteGetDictionaryInfo(DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_AUTH_PERSONAL_JOB, this, 0);
                break;
            case R.id.ll_user_level:
                DictinonaryController.getInstance().excuteGetDictionaryInfo(DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_AUTH_USER_LEVEL, this, 0);
                break;
            case R.id.ll_group_people_number:
                DictinonaryController.getInstance().excuteGetDictionaryInfo(DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_AUTH_GROUP_PEOPLE_NUM, this, 0);
                break;
            // The extra-info text view opens the same editor with the current text. The result
            // comes back under GET_GO_ADD_INFO_CODE.
            case R.id.tv_user_others_info_content:
                String addContent = tv_user_others_info_content.getText().toString();
                NewCameraTextToReadActivity.startActivityForResult(getActivity(), addContent, "补充信息", 50, GET_GO_ADD_INFO_CODE);
                break;


            default:
                break;
        }
    }

    /**
     * Sends image results to upload and puts text-editor results into their views. A result that
     * is cancelled or doesn't match is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_IMAGE_FROM_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri originalUri = data.getData();        //获得图片的uri
            String[] proj = {MediaStore.MediaColumns.DATA};
            // Reads the DATA column for the picked URI to get a file path. A null cursor, an empty
            // cursor or a missing row leaves path null, and then nothing is uploaded.
            Cursor cursor = getActivity().getContentResolver().query(originalUri, proj, null, null, null);
            String path = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        path = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }
            if (path != null) {
                startPhotoZoom(path);
            }
        } else if (requestCode == GET_IMAGE_FROM_XJ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The camera intent returns no URI here, so the file it was told to write to is read
            // back instead.
            String updatePath = FileSaveUtil.getImageFile().getAbsolutePath();
            startPhotoZoom(updatePath);
        } else if (requestCode == GET_GO_ORGANIZATION_NAME_CODE && resultCode == Activity.RESULT_OK) {
            // Text results are dropped if the screen is finishing. An empty or missing "content"
            // extra keeps the previous text, so a field cannot be cleared this way.
            if (isFinishing()) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("content");
                if (!TextUtils.isEmpty(result)) {
                    tv_tv_organisation_content.setText(result.trim());
                }
            }
        } else if (requestCode == GET_GO_ADD_INFO_CODE && resultCode == Activity.RESULT_OK) {
            // Same handling as the organisation name, but the trimmed text goes into the
            // extra-info view.
            if (isFinishing()) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("content");
                if (!TextUtils.isEmpty(result)) {
                    tv_user_others_info_content.setText(result.trim());
                }
            }
        }
    }

    /**
     * imageUrl gets the local path used to open the image, and originUrl gets the uploaded URL
     * that submit collects.
     */
    private void addOneImage(String uri, String urlFilePath) {
        NewTextImageInfo imageInfo = new NewTextImageInfo();
        imageInfo.imageUrl = uri;
        imageInfo.originUrl = urlFilePath;
        mDragAdapter.addItemLast(imageInfo);
    }

    /**
     * No crop step is run here: the chosen path goes straight to upload.
     */
    private void startPhotoZoom(String picturePath) {
        // 直接上传选中的图片
        excuteUpdateFile(picturePath);
        LogUtils.e(TAG, "startPhotoZoom() picturePath=" + picturePath);
    }

    /**
     * Uploads one image under UPDATE_TYPE_AUTH. The grid gets a new item only in the success
     * callback, so a failed upload leaves the grid as it was.
     */
    private void excuteUpdateFile(String icon) {
        // Without a network connection, the method returns before any dialog opens, so there is no
        // dialog left to close.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        // Assigns the shared mProgressDialog field. Both the success and error callbacks close it.
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "上传中…", true);
        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_AUTH, icon, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileSuccess(String filePath, String fileUrl) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                LogUtils.e(TAG, "onUpdateFileSuccess（） ");
                // The local file path is used for display, while the uploaded URL goes into
                // originUrl, which is what submit sends.
                addOneImage(filePath, fileUrl);
            }

            @Override
            public void onUpdateFileProgress(long currentSize, long totalSize, int progress) {
            }

            @Override
            public void onUpdateFileError(String filePath, String errorMsg) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.showError(errorMsg, "上传出错");
            }
        });
    }


    /**
     * Shows the dictionary names in a single-choice dialog, in list order, so the tapped position
     * indexes the same list.
     */
    @Override
    public void onGetDictinonaryOK(final List<DictionaryInfo> dictionaryInfoList, int requestType, final int... dictionaryType) {
        // A null or empty list gives no dialog and shows the hotline toast instead.
        if (dictionaryInfoList != null && dictionaryInfoList.size() > 0) {
            String[] items = new String[dictionaryInfoList.size()];
            for (int i = 0; i < dictionaryInfoList.size(); i++) {
                DictionaryInfo dictionaryInfo = dictionaryInfoList.get(i);
                items[i] = dictionaryInfo.getDictionaryName();
            }
            SingleDialogUtil.showListDialogToChose2(getActivity(), items, "请选择", new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    LogUtils.e(TAG, "onItemClick() dictionaryType=" + dictionaryType);
                    DictionaryInfo dictionaryInfo = dictionaryInfoList.get(position);
                    // The field is chosen by the entry's own dictionary type, not by which row was
                    // tapped. An entry with any other type is ignored.
                    int type = dictionaryInfo.getDictionaryType();
                    if (type == DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_AUTH_PERSONAL_JOB) {
                        tv_user_postion_content.setText(dictionaryInfo.getDictionaryName());
                        mDictionaryInfoPosition = dictionaryInfo;
                    } else if (type == DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_AUTH_USER_LEVEL) {
                        tv_user_level_content.setText(dictionaryInfo.getDictionaryName());
                        mDictionaryInfoLevel = dictionaryInfo;
                    } else if (type == DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_AUTH_GROUP_PEOPLE_NUM) {
                        tv_group_people_number_content.setText(dictionaryInfo.getDictionaryName());
                        mDictionaryInfoGroupPeople = dictionaryInfo;
                    }

                }
            });
        } else {
            ToastUtil.showHotline();
        }
    }

    /**
     * A failed dictionary fetch only shows the message, and the current selections stay as they
     * are.
     */
    @Override
    public void onGetDictinonaryError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

}
