/*
 * Shows one user's identity-authentication application for a reviewer and sends the reviewer's
 * approve-or-reject decision. The launcher stores the UserInfo as JSON in PersistTool instead of
 * Intent extras, and onCreate reads it back and requests the auth record by user id. When the
 * response parses into mAuthInfo, showAuthInfo fills the views and asks DictinonaryController for
 * dictionaries with type 1, and onGetDictinonaryOK turns the stored codes into display names.
 * Tapping the position, level or group-size rows requests the same dictionaries with type 2, which
 * opens a pick list instead. The image pager and the submit button both need mAuthInfo, so they do
 * nothing until the load has finished.
 */
package com.valvinia.activity.main.my.review.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.images.ImageViewPagerActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.publish.article.NewTextImageAdapter;
import com.valvinia.activity.publish.article.NewTextImageInfo;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.AuthInfo;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.AuthNetController;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.DragGrid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewAuthDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, DictinonaryController.DictinonaryGetListener {

    public static final String CURRENT_MUSIC_VOLUME = "CURRENT_MUSIC_VOLUME";
    private static final String TAG = "ReviewAuthDetailActivity";
    public static final String PARAM_USER_INFO_JSON = "UserInfoJson";
    /**
     * Request code used when the home-page button opens the user's detail page; onActivityResult
     * has no branch for it, so that result is ignored.
     */
    private static final int GET_IMAGE_FROM_XJ_REQUEST_CODE = 33;
    private static final int GET_IMAGE_FROM_CAMERA_REQUEST_CODE = 34;
    /**
     * Grid of the group's images, filled from the auth record's JSON list of URLs in showAuthInfo.
     */
    private DragGrid mHeaderGridView;

    private EditText edit_user_auth_info_content;
    private TextView tv_tv_organisation_content;

    private TextView tv_user_postion_content;

    private TextView tv_user_level_content;

    private TextView tv_group_people_number_content;

    private TextView tv_user_others_info_content;

    /**
     * Dictionary entries currently shown for group size, level and position, set either by
     * matching the stored codes (type 1 responses) or by the reviewer's pick (type 2 responses).
     */
    private DictionaryInfo mDictionaryInfoGroupPeople;
    private DictionaryInfo mDictionaryInfoLevel;
    private DictionaryInfo mDictionaryInfoPosition;

    /**
     * Request codes for the two text editors, from the organisation row and the additional-info
     * row; onActivityResult writes the returned "content" back into the matching TextView.
     */
    private static final int GET_GO_ORGANIZATION_NAME_CODE = 36;
    private static final int GET_GO_ADD_INFO_CODE = 37;


    @BindView(R.id.tv_title)
    public TextView mTextViewTitle;
    @BindView(R.id.edit_text_user_name)
    public TextView mTextViewName;
    @BindView(R.id.edit_user_identity)
    public TextView mTextViewIdentity;
    @BindView(R.id.iv_image1)
    public ImageView mImageView1;
    @BindView(R.id.iv_image2)
    public ImageView mImageView2;
    private NewTextImageAdapter mDragAdapter;
    private RadioButton radio1;
    private UserInfo mUserInfo;

    /**
     * Both image handlers are attached by ReviewAuthDetailActivity_ViewBinding with a debouncing
     * click listener, and each passes the index of its image to showImageDetail.
     */
    @OnClick(R.id.iv_image1)
    public void onImage1Click(View view) {
        showImageDetail(0);
    }

    @OnClick(R.id.iv_image2)
    public void onImage2Click(View view) {
        showImageDetail(1);
    }

    /**
     * Both identity images are always passed, and index picks the one the pager opens on (0 first,
     * 1 second). Nothing opens until mAuthInfo is loaded; it is set only after the auth request succeeds.
     */
    private void showImageDetail(int index) {
        if (mAuthInfo == null) {
            return;
        }
        ArrayList<String> urllist = new ArrayList<>();
        urllist.add(mAuthInfo.getAuthUserIdentityImage1());
        urllist.add(mAuthInfo.getAuthUserIdentityImage2());
        ImageViewPagerActivity.startActivity(ReviewAuthDetailActivity.this, urllist, index);
    }

    /**
     * Returns true only when the network is available and the cached account is logged in;
     * otherwise it opens LoginActivity or shows the network-error toast and returns false.
     */
    private boolean checkNetEnableLogined() {
        boolean isNetEnable = PhoneManager.getInstance().checkNetworkEnable();
        if (isNetEnable) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(ReviewAuthDetailActivity.this, LoginActivity.class));
                return false;
            }
        } else {
            ToastUtil.showNetError();
            return false;
        }
    }

    /**
     * With a null context or userInfo it only shows an error toast. The UserInfo goes through
     * PersistTool under PARAM_USER_INFO_JSON rather than the Intent, so onCreate always reads
     * whatever JSON was saved there last.
     */
    public static void startActivity(Activity context, UserInfo userInfo) {
        if (context == null || userInfo == null) {
            ToastUtil.show("出错1");
            return;
        }
        Intent intent = new Intent(context, ReviewAuthDetailActivity.class);
        Gson gson = new Gson();
        String contentStr = gson.toJson(userInfo);
        PersistTool.saveString(PARAM_USER_INFO_JSON, contentStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_auth_detail);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setText("主页");
        // Views are looked up before the request is sent, so the TextViews that the network
        // callback writes to already exist when the response arrives.
        initViews();
        // An empty default means nothing was saved; then no request is made and only an error
        // toast is shown.
        String contentStr = PersistTool.getString(PARAM_USER_INFO_JSON, "");
        if (!TextUtils.isEmpty(contentStr)) {
            Gson gson = new Gson();
            mUserInfo = gson.fromJson(contentStr, UserInfo.class);
            // Asynchronous; the screen stays empty until excuteGetAuthInfo's callback calls
            // showAuthInfo.
            excuteGetAuthInfo(mUserInfo.getId());
        } else {
            ToastUtil.show("出错2");
        }
    }

    private void initViews() {

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.ll_organisation).setOnClickListener(this);
        findViewById(R.id.tv_user_others_info_content).setOnClickListener(this);
        findViewById(R.id.ll_user_postion).setOnClickListener(this);
        findViewById(R.id.ll_user_level).setOnClickListener(this);
        findViewById(R.id.ll_group_people_number).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        tv_tv_organisation_content = findViewById(R.id.tv_tv_organisation_content);

        tv_user_postion_content = findViewById(R.id.tv_user_postion_content);

        tv_user_level_content = findViewById(R.id.tv_user_level_content);

        tv_group_people_number_content = findViewById(R.id.tv_group_people_number_content);

        tv_user_others_info_content = findViewById(R.id.tv_user_others_info_content);
        edit_user_auth_info_content = findViewById(R.id.edit_user_auth_info_content);
        tv_user_others_info_content.setOnClickListener(this);

        mHeaderGridView = findViewById(R.id.userGridView);
        mHeaderGridView.setNoMoreNum(0);
        mDragAdapter = new NewTextImageAdapter(ReviewAuthDetailActivity.this);
        mHeaderGridView.setAdapter(mDragAdapter);
        // Tapping a grid item opens that item's imageUrl in ImageViewPagerActivity; the listener
        // skips a position whose item is null.
        mDragAdapter.setMaxLength(1);
        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewTextImageInfo textImageInfo = mDragAdapter.getItem(position);
                if (textImageInfo != null) {
                    LogUtils.e(TAG, "url=" + textImageInfo.imageUrl);
                    ImageViewPagerActivity.startActivity(ReviewAuthDetailActivity.this, textImageInfo.imageUrl);
                }

            }
        });
        RadioGroup radioGroup = findViewById(R.id.group1);
        radio1 = findViewById(R.id.radio1);
        // The hint of the reason box follows the decision radio: radio1, which submits as
        // approval, gets one hint, and any other button in the group gets the other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                if (radio1.getId() == id) {
                    edit_user_auth_info_content.setHint("请输入证件显示认证信息");
                } else {
                    edit_user_auth_info_content.setHint("请输入失败原因");
                }

            }
        });
    }

    /**
     * Loaded auth record. It stays null until the request succeeds and Gson parsing returns an
     * object, and the image pager and the submit button both return early while it is null.
     */
    private AuthInfo mAuthInfo;

    /**
     * Level and group size are first shown as raw numbers and are replaced by dictionary names
     * once the type 1 dictionary responses arrive in onGetDictinonaryOK.
     */
    private void showAuthInfo() {
        if (mAuthInfo != null) {
            mTextViewName.setText(mAuthInfo.getAuthUserName());
            mTextViewIdentity.setText(mAuthInfo.getAuthUserIdentityNo());
            GlideUtils.load(ReviewAuthDetailActivity.this, mAuthInfo.getAuthUserIdentityImage1(), mImageView1);
            GlideUtils.load(ReviewAuthDetailActivity.this, mAuthInfo.getAuthUserIdentityImage2(), mImageView2);
            tv_tv_organisation_content.setText(mAuthInfo.getAuthGroupName());
            tv_user_others_info_content.setText(mAuthInfo.getAuthAddInfo());

            tv_user_postion_content.setText(mAuthInfo.getAuthPersonalJob());

            tv_user_level_content.setText(mAuthInfo.getAuthUserLevel() + "");

            tv_group_people_number_content.setText(mAuthInfo.getAuthGroupPeopelNumberType() + "");

            // The group images are stored as a JSON array of URL strings, and each becomes a
            // NewTextImageInfo in the grid; an empty string leaves the grid unchanged.
            String imageUrlStrJson = mAuthInfo.getAuthGroupImages();
            if (!TextUtils.isEmpty(imageUrlStrJson)) {
                Gson gson = new Gson();
                List<String> imageUrlList = gson.fromJson(imageUrlStrJson, new TypeToken<List<String>>() {
                }.getType());
                List<NewTextImageInfo> imageInfoList = new ArrayList<>();
                for (String url : imageUrlList) {
                    NewTextImageInfo info = new NewTextImageInfo();
                    info.imageUrl = url;
                    imageInfoList.add(info);
                }
                mDragAdapter.notifyAllListDate(imageInfoList);

            }

            // Auth type 2 is a group application: the position and level rows are hidden, the
            // group-size row is shown and only dictionary 15 is requested. Any other type is
            // treated as personal and requests 11 (position) and 12 (level). For example, type 2
            // sends a single type 1 request, and its response replaces the raw group-size number
            // with the matching name.
            if (mAuthInfo.getAuthType() == 2) {

                mTextViewTitle.setText("团体认证");
                findViewById(R.id.ll_user_postion).setVisibility(View.GONE);
                findViewById(R.id.ll_user_level).setVisibility(View.GONE);
                findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_group_people_number).setVisibility(View.VISIBLE);
                TextView tv_organisation = findViewById(R.id.tv_organisation);
                tv_organisation.setText("*单位/团体");
                DictinonaryController.getInstance().excuteGetDictionaryInfo(15, ReviewAuthDetailActivity.this, 1);
            } else {
                mTextViewTitle.setText("个人认证");
                DictinonaryController.getInstance().excuteGetDictionaryInfo(11, ReviewAuthDetailActivity.this, 1);
                DictinonaryController.getInstance().excuteGetDictionaryInfo(12, ReviewAuthDetailActivity.this, 1);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on the back button, the home-page button, the editable rows and the submit button
        // all arrive here through the listeners set in initViews.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Opens the reviewed user's detail page with the name and id from the UserInfo read in
            // onCreate.
            case R.id.tv_right:
                Intent goIntent = new Intent(ReviewAuthDetailActivity.this, UserDetailActivity.class);
                goIntent.putExtra("PARAM_USER_NAME", mUserInfo.getUserName());
                goIntent.putExtra("PARAM_USER_ID", mUserInfo.getId());
                startActivityForResult(goIntent, GET_IMAGE_FROM_XJ_REQUEST_CODE);
                break;
            case R.id.tv_user_others_info_content:
                // Opens the text editor seeded with the current text; the edited text comes back
                // in onActivityResult under GET_GO_ADD_INFO_CODE.
                NewCameraTextToReadActivity.startActivityForResult(ReviewAuthDetailActivity.this, tv_user_others_info_content.getText().toString(), "\u8865\u5145\u4fe1\u606f", 50, GET_GO_ADD_INFO_CODE);
                break;
            case R.id.ll_group_people_number:
                // The rows request their dictionary with type 2, so onGetDictinonaryOK opens a
                // pick list instead of matching a stored code.
                DictinonaryController.getInstance().excuteGetDictionaryInfo(15, ReviewAuthDetailActivity.this, 2);
                break;
            case R.id.ll_user_level:
                DictinonaryController.getInstance().excuteGetDictionaryInfo(12, ReviewAuthDetailActivity.this, 2);
                break;
            case R.id.ll_user_postion:
                DictinonaryController.getInstance().excuteGetDictionaryInfo(11, ReviewAuthDetailActivity.this, 2);
                break;
            case R.id.ll_organisation:
                // Same editor as the additional-info row, with the organisation text and its own
                // request code; the result lands in tv_tv_organisation_content.
                NewCameraTextToReadActivity.startActivityForResult(ReviewAuthDetailActivity.this, tv_tv_organisation_content.getText().toString(), "\u7f16\u8f91\u5355\u4f4d", 20, GET_GO_ORGANIZATION_NAME_CODE);
                break;
            case R.id.button1:
                if (mAuthInfo == null) {
                    break;
                }
                // 2 approves the application, 4 rejects it
                int authType = radio1.isChecked() ? 2 : 4;
                // The text box is required for both decisions; an empty box only shows a toast and
                // sends nothing.
                String contentStr = edit_user_auth_info_content.getText().toString();
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtil.show("请输入");
                } else {
                    // The level sent is mAuthInfo's current level. A type 2 pick from dictionary
                    // 12 overwrites that level, so a level the reviewer changed is submitted
                    // together with the decision.
                    AuthNetController.getInstance().excuteUpdateAuth(mAuthInfo.getAuthId(), authType, contentStr, mAuthInfo.getAuthUserLevel(), new AuthNetController.UpdateAuthNetListener() {
                        @Override
                        public void onUpdateAuthSuccess(int authType) {
                            // The toast text depends on the authType the listener hands back: 2
                            // shows the success message and any other value shows the failure
                            // message.
                            if (2 == authType) {
                                ToastUtil.show("认证已成功");
                            } else {
                                ToastUtil.show("认证已失败");
                            }
                        }

                        @Override
                        public void onUpdateAuthError(String error) {
                            ToastUtil.show(error);

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for the two editor codes are handled, and a finishing activity
        // ignores them. The returned "content" is trimmed, and empty content leaves the current
        // text in place.
        if (requestCode == GET_GO_ORGANIZATION_NAME_CODE && resultCode == RESULT_OK) {
            if (isFinishing()) {
                return;
            }

            Bundle bund = data.getExtras();
            if (null != bund) {
                String content = bund.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    tv_tv_organisation_content.setText(content.trim());
                }
            }

        } else if (requestCode == GET_GO_ADD_INFO_CODE && resultCode == RESULT_OK) {
            if (isFinishing()) {
                return;
            }

            Bundle bund = data.getExtras();
            if (null != bund) {
                String content = bund.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    tv_user_others_info_content.setText(content.trim());
                }
            }
        }
    }

    /**
     * Builds the base parameter JSON, adds the user id, passes it through
     * RequRespUtil.encryptReqJson and posts it as a form body to getAuthInfoByUserId; the callback
     * is defined first so it can be enqueued at the end.
     */
    private void excuteGetAuthInfo(int userid) {
        OKHttpManager wxHttpRequestManager = OKHttpManager.getInstance();
        JSONObject busibodyJson = wxHttpRequestManager.buildRequstParamJson();
        try {
            busibodyJson.put("id", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-successful HTTP status is only logged, and the reviewer sees no message.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> appBean = response.body();
                    String retCode = appBean.retCode;
                    // "0000" is the success code. The data is converted by
                    // RequRespUtil.excuteRepsAppBean, the "authInfo" member of the resulting JSON
                    // is parsed into AuthInfo, and the screen is filled only when that parsing
                    // returns an object. Other codes show retMsg, with the second argument used as
                    // the fallback message.
                    if ("0000".equals(retCode)) {
                        if (appBean.data != null) {
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                            LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                            String json = appDataDe.app_service_resp_de;
                            String authStr = JsonParserManager.getContentFromJson(json, "authInfo");
                            mAuthInfo = JsonParserManager.parserByGson(authStr, AuthInfo.class);
                            if (mAuthInfo != null) {
                                showAuthInfo();
                            }
                        }
                    } else {
                        String retMsg = appBean.retMsg;
                        ToastUtil.showError(retMsg, "服务出错");
                    }
                }
            }
        };
        JSONObject nativeReqJson = RequRespUtil.encryptReqJson(busibodyJson);

        Call<AppBean<AppData>> call = wxHttpRequestManager.getAppActionsApi()
                .getAuthInfoByUserId(wxHttpRequestManager.buildRequestFormBody(nativeReqJson.toString()));
        // A null call means no request is sent and the callback never runs.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    // type 1 shows the stored value of a dictionary, type 2 lets the user pick a new one
    @Override
    public void onGetDictinonaryOK(final List<DictionaryInfo> list, int type, int... param) {
        // A null or empty list shows the hotline toast for both types.
        if (list != null && list.size() > 0) {
            if (1 == type) {
                // The dictionary kind is taken from the first entry, so each response is expected
                // to hold entries of one kind only. For example, with level entries coded 1 to 3
                // and a stored level of 2, the name of the entry coded 2 replaces the raw "2". If
                // a code appears twice, the loop keeps the last match.
                int dictionaryType = list.get(0).getDictionaryType();
                DictionaryInfo authDict = null;
                if (dictionaryType == 11) {
                    for (DictionaryInfo info : list) {
                        // The position is stored as a string and parsed to an int so it can be
                        // compared with the integer dictionary codes.
                        if (info.getDictionaryCode() == Integer.parseInt(mAuthInfo.getAuthPersonalJob())) {
                            authDict = info;
                        }
                    }
                    if (authDict != null) {
                        tv_user_postion_content.setText(authDict.getDictionaryName());
                        mDictionaryInfoPosition = authDict;
                    }
                } else if (dictionaryType == 12) {
                    for (DictionaryInfo info : list) {
                        if (info.getDictionaryCode() == mAuthInfo.getAuthUserLevel()) {
                            authDict = info;
                        }
                    }
                    if (authDict != null) {
                        tv_user_level_content.setText(authDict.getDictionaryName());
                        mDictionaryInfoLevel = authDict;
                    }

                } else if (dictionaryType == 15) {
                    for (DictionaryInfo info : list) {
                        if (info.getDictionaryCode() == mAuthInfo.getAuthGroupPeopelNumberType()) {
                            authDict = info;
                        }
                    }
                    if (authDict != null) {
                        tv_group_people_number_content.setText(authDict.getDictionaryName());
                        mDictionaryInfoGroupPeople = authDict;
                    }

                }
            } else if (2 == type) {
                // The names become dialog items in list order, so the clicked position indexes
                // straight back into the same list.
                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i).getDictionaryName();
                }
                SingleDialogUtil.showListDialogToChose2(this, items, "请选择", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DictionaryInfo dict = list.get(position);
                        int dictionaryType_2 = dict.getDictionaryType();
                        if (dictionaryType_2 == 11) {
                            tv_user_postion_content.setText(dict.getDictionaryName());
                            mDictionaryInfoPosition = dict;
                        } else if (dictionaryType_2 == 12) {
                            tv_user_level_content.setText(dict.getDictionaryName());
                            mDictionaryInfoLevel = dict;
                            // Only the level pick is written back into mAuthInfo, because the
                            // submit call sends mAuthInfo.getAuthUserLevel(); the position and
                            // group-size picks change only what is displayed.
                            if (mAuthInfo != null) {
                                mAuthInfo.setAuthUserLevel(mDictionaryInfoLevel.getDictionaryCode());
                            }
                        } else if (dictionaryType_2 == 15) {
                            tv_group_people_number_content.setText(dict.getDictionaryName());
                            mDictionaryInfoGroupPeople = dict;
                        }

                    }
                });
            }
        } else {
            ToastUtil.showHotline();
        }
    }


    @Override
    public void onGetDictinonaryError(String msg) {
        // Dictionary failures for both types only show the message in a toast.
        ToastUtil.show(msg);
    }

}
