/*
 * Edits the signed-in user's profile: the screen reads name, age, city, introduction, sex and
 * avatar from AppAcountCache, and each row opens a picker or editor. Results come back through
 * onActivityResult or the sex dialog and are sent to the UpdateMyUserInfoController singleton. The
 * activity registers itself as that controller's listener while it is alive, and redraws from the
 * cache when an update reports success. Apart from the location row and back, every row checks
 * network availability before opening its editor.
 */
package com.valvinia.activity.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.imagebase.UpdateGetImageVideoActivity;
import com.valvinia.activity.location.LocationActivity;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.net.UpdateMyUserInfoController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.map.GaodeLocationPoi;

/**
 * 编辑自己的个人资料
 */
public class MyselfInfoActivity extends BaseProxyActivity implements View.OnClickListener, UserNetController.UserNetListener {
    /**
     * Request codes used to tell apart the results arriving in onActivityResult; each maps to one
     * editor started from onClick.
     */
    private static final int REQUEST_GET_LOCATION_CODE = 90;
    private long mPersonId=100;
    private ImageView iv_head_image;
    private TextView tv_name;
    private TextView tv_location;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_introduce;
    /**
     * Dialog order matters: position 0 is sent as sex "1" and position 1 as "0", matching the "1"
     * test in refreshUI.
     */
    private String[] mMenuLongClickSex={"男","女"};
    public static final int GET_GO_GROUP_IMAGE_CODE = 2;
    public static final int EDIT_USER_NAME_CODE = 88;
    public static final int EDIT_USER_INDUCE_CODE = 89;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myself_info);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_head).setOnClickListener(this);
        initViews();

    }

    private void initViews() {
        iv_head_image = findViewById(R.id.iv_head_image);
        tv_name = findViewById(R.id.tv_name);
        tv_location = findViewById(R.id.tv_location);
        tv_age = findViewById(R.id.tv_age);
        tv_sex = findViewById(R.id.tv_sex);
        tv_introduce = findViewById(R.id.tv_introduce);

        findViewById(R.id.rl_age).setVisibility(View.GONE);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_age).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_introduce).setOnClickListener(this);

        refreshUI();
        // Registered after the first draw; onDestroy sets the listener back to null so the
        // singleton does not keep calling into a destroyed activity.
        UpdateMyUserInfoController.getInstance().setUserNetListener(this);
    }

    /**
     * Fills every field from AppAcountCache only when logged in; otherwise the views keep their
     * layout defaults. The avatar is loaded only for a non-empty URL, so an empty value leaves the
     * previous image in place.
     */
    private void refreshUI() {
        boolean isLogined = AppAcountCache.getLoginIsLogined();
        if (isLogined) {
            String name = AppAcountCache.getLoginUserName();
            tv_name.setText(name);
            String age = AppAcountCache.getLoginUserAge();
            tv_age.setText(age);
            String location = AppAcountCache.getUserLocation();
            tv_location.setText(location);
            String loginUserIndroduce = AppAcountCache.getLoginUserIndroduce();
            tv_introduce.setText(loginUserIndroduce);
            String loginUserSex = AppAcountCache.getLoginUserSex();
            // Any sex value containing "1" shows 男 and anything else shows 女; for example "1"
            // gives 男, and "0" or an empty string gives 女.
            String sex=loginUserSex.contains("1") ? "男" : "女";
            tv_sex.setText(sex);
            String loginHeadUrl = AppAcountCache.getLoginHeadUrl();
            if (!TextUtils.isEmpty(loginHeadUrl)) {
                GlideUtils.loadRound(getActivity(), loginHeadUrl, iv_head_image);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_head://头像
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }
                // The square-image picker returns its result under GET_GO_GROUP_IMAGE_CODE with
                // the URL in PARAM_FILE_URL.
                UpdateGetImageVideoActivity.startActivityForSquareImage(getActivity(),GET_GO_GROUP_IMAGE_CODE);
                break;
            case R.id.rl_introduce://用户简介
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }
                String indroduce = AppAcountCache.getLoginUserIndroduce();

                // The current introduction is passed in as the editor's starting text, and the
                // edited text returns under "content".
                NewCameraTextToReadActivity.startActivityForResult(getActivity(), indroduce, "编辑用户介绍", 30, EDIT_USER_INDUCE_CODE);
                break;
            case R.id.rl_location://所在城市
                LocationActivity.startActivityForResult(getActivity(),REQUEST_GET_LOCATION_CODE);
                break;
            case R.id.rl_name://用户名
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }
                String username = AppAcountCache.getLoginUserName();
                NewCameraTextToReadActivity.startActivityForResult(getActivity(), username, "编辑用户名", 10, EDIT_USER_NAME_CODE);
                break;
            case R.id.rl_sex://性别
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }
                SingleDialogUtil.showListDialogToChose2(getActivity(),mMenuLongClickSex,"修改性别",new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        if (position==0){
                            UpdateMyUserInfoController.getInstance().updateUserSex("1");
                        } else if (position==1){
                            UpdateMyUserInfoController.getInstance().updateUserSex("0");
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch requires RESULT_OK, so a cancelled editor leaves the profile unchanged.
        if (requestCode==GET_GO_GROUP_IMAGE_CODE &&  resultCode == RESULT_OK) {//获取图片路径
            if (data != null) {
                String url = data.getStringExtra("PARAM_FILE_URL");
                // Only a non-empty HTTP URL is forwarded; the success toast is shown right after
                // the call, before any server response.
                if (!TextUtils.isEmpty(url) && UrlUtils.isHttpUrl(url)) {
                    UpdateMyUserInfoController.getInstance().updateUserHeadImage(url);
                    ToastUtil.show("设置头像成功");
                }
            }

        } else if (requestCode==EDIT_USER_NAME_CODE &&  resultCode == RESULT_OK) {//获取用户名
            if (data != null) {
                Bundle bundle=data.getExtras();
                if (bundle != null) {
                    String userName = bundle.getString("content");
                    // Rejects null, empty and whitespace-only input, so "  " is refused even
                    // though it is not empty.
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
                        ToastUtil.show("用户名不能为空");
                    } else {
                        String loginUserName = AppAcountCache.getLoginUserName();
                        // Compared untrimmed against the cached name, so "Tom " differs from "Tom"
                        // and is sent as typed.
                        if (userName.equals(loginUserName)) {
                            ToastUtil.show("你未修改用户名");
                        } else {
                            UpdateMyUserInfoController.getInstance().updateUserName(userName);
                        }
                    }
                }
            }

        } else if (requestCode==EDIT_USER_INDUCE_CODE &&  resultCode == RESULT_OK) {//获取用户介绍
            if (data != null) {
                Bundle bundle=data.getExtras();
                if (bundle != null) {
                    String userName = bundle.getString("content");
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
                        ToastUtil.show("用户介绍不能为空");
                    } else {
                        // The introduction branch applies the same empty and unchanged checks as
                        // the name branch.
                        String loginUserIndroduce = AppAcountCache.getLoginUserIndroduce();
                        if (userName.equals(loginUserIndroduce)) {
                            ToastUtil.show("你未修改用户介绍");
                        } else {
                            UpdateMyUserInfoController.getInstance().updateUserIntroduce(userName);
                        }
                    }
                }
            }

        } else if (requestCode==REQUEST_GET_LOCATION_CODE && resultCode == RESULT_OK) {//位置
            if (data != null) {
                // The location picker returns a GaodeLocationPoi parcelable, and a missing one is
                // ignored.
                GaodeLocationPoi poi = data.getParcelableExtra("LOCATION_POI_INFO");
                if (poi != null) {
                    UpdateMyUserInfoController.getInstance().updateUserLocationPoi(poi);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener registered in initViews.
        UpdateMyUserInfoController.getInstance().setUserNetListener(null);
    }

    @Override
    public void onGetUserInfoError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo,int requestCode) {
         ToastUtil.show("更新成功");
        // The request code is not checked, so every successful update redraws all fields from the
        // cache at that moment.
        refreshUI();
    }
}
