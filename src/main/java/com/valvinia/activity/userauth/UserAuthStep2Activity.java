/*
 * Second step of identity verification: collects the real name, the ID number and photos of both
 * sides of the ID card, then passes them on to step three. Each card slot opens the camera with a
 * fresh output path kept in imageFilePath. onActivityResult shows the captured file and hands it
 * to excuteUpdateFile, which uploads it and stores the returned URL in imageFileUrl1 or
 * imageFileUrl2. The confirm button builds an AuthInfo only after both text fields pass validation
 * and both uploads have returned URLs, then opens step three and closes this screen.
 */
package com.valvinia.activity.userauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.camera.camera.CameraActivity;
import com.valvinia.bean.AuthInfo;
import com.valvinia.bean.constant.AuthConstants;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.IdcardValidatorNew;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.bean.constant.UpdateConstants;

public class UserAuthStep2Activity extends BaseProxyActivity implements View.OnClickListener {

    private ImageView iv_image1, iv_image2;
    private EditText edit_text_user_name, edit_user_identity;

    /**
     * Request codes that tell which side of the card a camera result belongs to.
     */
    private static final int ACTION_CODE_ID_CARD_FRONT = 1;
    private static final int ACTION_CODE_ID_CARD_BACK = 2;

    /**
     * Server URLs of the uploaded front and back photos. Each stays null until its upload
     * succeeds, and these fields are what the confirm button checks to see whether a photo was
     * uploaded.
     */
    private String imageFileUrl1, imageFileUrl2;
    /**
     * Output path of the most recent camera launch. Both slots share it, so the result handler
     * reads whichever path was set last.
     */
    private String imageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_auth_step2);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("身份认证");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        iv_image1 = findViewById(R.id.iv_image1);
        iv_image2 = findViewById(R.id.iv_image2);
        iv_image1.setOnClickListener(this);
        iv_image2.setOnClickListener(this);
        edit_text_user_name = findViewById(R.id.edit_text_user_name);
        edit_user_identity = findViewById(R.id.edit_user_identity);

        View handlerName = findViewById(R.id.textview_text_name_delete);
        View handlerIdentity = findViewById(R.id.textview_text_identity_delete);

        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(edit_text_user_name, handlerName);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(edit_user_identity, handlerIdentity);

        // Remote sample pictures fill both slots until the user takes a photo.
        String fontImageUrl = "http://images.app.example/identity_fond.jpg";
        String backImageUrl = "http://images.app.example/identity_back.jpg";
        GlideUtils.load(getActivity(), fontImageUrl, iv_image1);
        GlideUtils.load(getActivity(), backImageUrl, iv_image2);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_image1:
                // A new save file is chosen on each tap and passed to the camera as
                // outputFilePath; contentType tells the camera which side is being photographed.
                imageFilePath = FileUtil.getSaveFile(getActivity()).getAbsolutePath();
                LogUtils.e(TAG, "camera click imageFilePath=" + imageFilePath);
                intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("outputFilePath", imageFilePath);
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, ACTION_CODE_ID_CARD_FRONT);
                break;
            case R.id.iv_image2:
                imageFilePath = FileUtil.getSaveFile(getActivity()).getAbsolutePath();
                intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("outputFilePath", imageFilePath);
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, ACTION_CODE_ID_CARD_BACK);
                break;

            case R.id.tv_button_ok:
                String userName = edit_text_user_name.getText().toString();
                String idStr = edit_user_identity.getText().toString();

                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show("请输入真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(idStr)) {
                    ToastUtil.show("请输入身份证号");
                    return;
                }

                // The ID format is checked by IdcardValidatorNew after the empty checks and before
                // the photo checks.
                if (!IdcardValidatorNew.isValidatedAllIdcard(idStr)) {
                    ToastUtil.show("请输入正确的身份证号");
                    return;
                }

                // While an upload is still running, or after it fails, this URL is null, so the
                // user is stopped here until the upload callback stores a URL.
                if (TextUtils.isEmpty(imageFileUrl1)) {
                    ToastUtil.show("请上传身份证人像面照片");
                    return;
                }

                if (TextUtils.isEmpty(imageFileUrl2)) {
                    ToastUtil.show("请上传身份证国徽面照片");
                    return;
                }

                AuthInfo authInfo = new AuthInfo();
                authInfo.setAuthType(AuthConstants.AuthType.AUTH_TYPE_PERSONAL);
                authInfo.setAuthUserName(userName);
                authInfo.setAuthUserIdentityNo(idStr);
                authInfo.setAuthUserIdentityImage1(imageFileUrl1);
                authInfo.setAuthUserIdentityImage2(imageFileUrl2);
                // The collected data is passed to step three inside authInfo.
                ProxyActivityManager.getInstance().startActivity(getActivity(), UserAuthStep3Activity.class, authInfo);

                finish();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled camera results are ignored, which leaves any earlier photo and URL in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_CODE_ID_CARD_FRONT) {
                GlideUtils.load(getActivity(), imageFilePath, iv_image1);
                // The old URL is cleared before uploading so a replaced photo cannot be submitted
                // with the previous file's URL. If the upload fails, that slot stays empty.
                imageFileUrl1 = null;
                excuteUpdateFile(iv_image1, imageFilePath);
            } else if (requestCode == ACTION_CODE_ID_CARD_BACK) {
                GlideUtils.load(getActivity(), imageFilePath, iv_image2);
                imageFileUrl2 = null;
                excuteUpdateFile(iv_image2, imageFilePath);
            }
        }
    }

    /**
     * 开始上传文件的操作
     */
    private void excuteUpdateFile(final ImageView iv_image, String updateFilePath) {
        // When offline, nothing is uploaded and the URL cleared by the caller stays null. The
        // photo still shows, but confirm will ask for it again.
        boolean check = PhoneManager.getInstance().checkNetworkEnable();
        if (!check) {
            ToastUtil.showNetError();
            return;
        }

        String message = "上传中…";
        // The dialog is kept in mProgressDialog and closed in both the success and error
        // callbacks.
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), message, true);

        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_AUTH,
                updateFilePath, new UpdateFileManger.UpdateFileListener() {
                    @Override
                    public void onUpdateFileStart() {

                    }

                    @Override
                    public void onUpdateFileSuccess(String filePath, String fileUrl) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        // The ImageView passed in decides which field gets the URL: iv_image1
                        // fills imageFileUrl1, and any other view fills imageFileUrl2.
                        if (iv_image1 == iv_image) {
                            imageFileUrl1 = fileUrl;
                        } else {
                            imageFileUrl2 = fileUrl;
                        }
                        LogUtils.e(TAG, "onUpdateFileSuccess() fileUrl=" + fileUrl);
                    }

                    @Override
                    public void onUpdateFileError(String filePath, String errorMessage) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);

                        // The server's error message is passed to ToastUtil.showError together
                        // with a fixed upload-error text.
                        ToastUtil.showError(errorMessage, "上传出错");
                    }

                    @Override
                    public void onUpdateFileProgress(long bytesRead, long contentLength, int downloadPerent) {

                    }
                });
    }

}
