/*
 * Lets an admin pick one user and set that user's account status. The target starts as the user
 * saved in PersistTool under "userInfo". A search from the text box can replace it: the first
 * match handed to onGetResultSuccess becomes the new target. The blacklist and logout buttons ask
 * for confirmation in a dialog before calling UserNetController with status 110 or 8, while the
 * normal button sends status 0 at once. All three do nothing while no target is set.
 */
package com.valvinia.activity.main.my.review.manager;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.search.gloable.presenter.ISearchPresenter;
import com.valvinia.activity.search.gloable.presenter.ISearchView;
import com.valvinia.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class BlackAccountActivity extends BaseProxyActivity implements View.OnClickListener,ISearchView {
    private EditText edit_key_update_code;
    private Dialog mDialog;
    /**
     * Current target of the status buttons; null until a saved or searched user is found.
     */
    private UserInfo userInfo = null;
    private ISearchPresenter mSearchPresenter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button1:
                LogUtils.e(TAG,"button1");
                String keyWord = edit_key_update_code.getText().toString();
                // An empty box starts no search and leaves the current target in place.
                if(!TextUtils.isEmpty(keyWord)){
                    doUserInfoSearch(keyWord);
                    LogUtils.e(TAG,"doLogin");
                }
                break;
            case R.id.add_black:
                if (userInfo == null) {
                    break;
                }
                final UserInfo blackTarget = userInfo;
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定加入黑名单:" + blackTarget.getUserName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is taken when the dialog opens, so the status goes to the
                        // user named in the dialog.
                        UserNetController.getInstance().executeUserInfoStatus(blackTarget.getId(), 110);
                    }
                });
                break;
            case R.id.add_logout:
                if (userInfo == null) {
                    break;
                }
                // Captured for the same reason as blackTarget: a search that finishes while this
                // dialog is open replaces userInfo but not the user being logged out.
                final UserInfo logoutTarget = userInfo;
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定注销:" + logoutTarget.getUserName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserNetController.getInstance().executeUserInfoStatus(logoutTarget.getId(), 8);
                    }
                });
                break;
            case R.id.add_normal:
                if (userInfo == null) {
                    break;
                }
                // There is no confirmation here; the status goes to whichever user is the target
                // at the moment of the click.
                UserNetController.getInstance().executeUserInfoStatus(userInfo.getId(), 0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_black_account);
        TextView appName = findViewById(R.id.tv_title);
        appName.setText("黑名单管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.add_black).setOnClickListener(this);
        findViewById(R.id.add_logout).setOnClickListener(this);
        findViewById(R.id.add_normal).setOnClickListener(this);
        edit_key_update_code = findViewById(R.id.edit_key_update_code);
        // The presenter is handed this activity, which implements ISearchView with the two
        // callbacks below.
        mSearchPresenter = new SearchInfoPresenterCompl(this);
        // A missing or empty saved value, or one that does not parse, leaves no target until a
        // search succeeds.
        String userInfoJson = PersistTool.getString("userInfo", null);
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfo userInfoTemp = FastJsonHelper.parserJsonToObject(userInfoJson, UserInfo.class);
            if (userInfoTemp != null) {
                userInfo = userInfoTemp;
                showUserBaseInfo(userInfo);
            }
        }
    }

    /**
     * 搜索用户的所有信息，渲染到界面
     *
     * @param search 用户id、昵称、邮箱、手机号
     */
    private void doUserInfoSearch(String search) {
        if (!TextUtils.isEmpty(search)) {
            mSearchPresenter.doGetSearchInfoList(search, 0, 10, 16);
        }

    }


    @Override
    public void onGetResultSuccess(List<SearchInfo> searchInfos, int searchType) {
        if (searchInfos != null && searchInfos.size() > 0) {
            // Only the first match is used: a search that matches three users targets whichever
            // one the list holds first.
            SearchInfo searchInfo = searchInfos.get(0);
            // If the match carries no user, the target becomes null and the status buttons do
            // nothing until a later search finds one.
            userInfo = searchInfo.getUserInfo();
            showUserBaseInfo(userInfo);

        }else {
            // When nothing matches, the previous target is kept, so the buttons still act on it.
            ToastUtil.show("未找到");
        }
    }

    /**
     * Network errors show nothing and leave the target unchanged.
     */
    @Override
    public void onNetworkError(String msg) {

    }

    private void showUserBaseInfo(UserInfo userInfo) {
        if(userInfo!=null){
            ImageView iv_img_userLogo = findViewById(R.id.iv_img);
            GlideUtils.loadRound(getActivity(), userInfo.getUserHeadImage(), iv_img_userLogo);
            // tv_title is the same view that onCreate set to the page title, so showing a user
            // replaces that title with the user's name.
            TextView tv_name = findViewById(R.id.tv_title);
            tv_name.setText(userInfo.getUserName());
            TextView tv_introduce = findViewById(R.id.tv_introduce);
            tv_introduce.setText(userInfo.getUserSign());
        }
    }

}
