/*
 * Shows an update screen whose content arrives later: onCreate builds the views, shows a checking
 * title and asks DictinonaryController for dictionary type 41. The success callback parses the
 * first record into an UpdateAppBean, or leaves it null, and passes it to showUpdate. showUpdate
 * either reports the current version or fills in the update details and sets isForced. The buttons
 * then lead to startUpdate or finish, and isForced also decides whether the back key works.
 */
package com.valvinia.activity.main.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.UpdateAppBean;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import java.util.List;

/**
 * The update prompt: reads the update record (dictionary type 41, the one the admin page
 * "AppUpdateActivity" under review/app edits) and, if its switch is on and its version is newer
 * than this app, shows the new version, its size and what changed, with "立即更新" to fetch the apk.
 * Below min_version_code the update can't be put off. Otherwise it says the app is up to date.
 */
public class AppUpdateActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * The dictionary type requested in onCreate.
     */
    private static final int DICTIONARY_TYPE_UPDATE = 41;

    private TextView mTvTitle;
    private TextView mTvInfo;
    private TextView mTvLog;
    private Button mBtnUpdate;
    private Button mBtnLater;
    /**
     * Null until showUpdate finds a newer version; startUpdate reads its apk_url.
     */
    private UpdateAppBean mUpdateAppBean;
    /**
     * Stays false unless showUpdate finds the installed version below min_version_code.
     */
    private boolean isForced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(buildContentView());
        mTvTitle.setText("正在检查更新…");
        DictinonaryController.getInstance().excuteGetDictionaryInfo(DICTIONARY_TYPE_UPDATE,
                new DictinonaryController.DictinonaryGetListener() {
                    @Override
                    public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfoList, int actionType, int... dictionaryTypes) {
                        // The reply can come after the user has left; isFinishing keeps the
                        // callback from filling a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        UpdateAppBean bean = null;
                        // Only the first record is read. An empty list or null content leaves bean
                        // null, which showUpdate reports as up to date.
                        if (dictionaryInfoList != null && dictionaryInfoList.size() > 0
                                && dictionaryInfoList.get(0).getDictionaryContent() != null) {
                            try {
                                // The record is stored as JSON text; read it as MainDataTool's update check does.
                                bean = JsonParserManager.parserByGson(CMStringFormat.decode(dictionaryInfoList.get(0).getDictionaryContent().toString()), UpdateAppBean.class);
                            } catch (Exception e) {
                                // A parse failure also leaves bean null, so a bad record shows
                                // "已是最新版本" rather than an error.
                                e.printStackTrace();
                            }
                        }
                        showUpdate(bean);
                    }

                    @Override
                    public void onGetDictinonaryError(String errorMsg) {
                        if (isFinishing()) {
                            return;
                        }
                        // On failure the update button stays hidden and "以后再说" still closes the
                        // screen.
                        mTvTitle.setText("检查更新失败");
                        mTvInfo.setText(errorMsg);
                    }
                }, 0);
    }

    private View buildContentView() {
        float density = getActivity().getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The top padding is doubled: at density 3 the sides get 60 px and the top 120 px.
        root.setPadding(padding, padding * 2, padding, padding);

        mTvTitle = new TextView(getActivity());
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTvTitle.setTextColor(Color.BLACK);
        root.addView(mTvTitle);

        mTvInfo = new TextView(getActivity());
        mTvInfo.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(mTvInfo);

        ScrollView scrollView = new ScrollView(getActivity());
        mTvLog = new TextView(getActivity());
        mTvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvLog.setLineSpacing(0, 1.3f);
        scrollView.addView(mTvLog);
        // Height 0 with weight 1 gives the scrolling log all the space left, keeping the buttons
        // at the bottom.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setGravity(Gravity.CENTER);
        mBtnLater = new Button(getActivity());
        mBtnLater.setText("以后再说");
        mBtnLater.setOnClickListener(this);
        buttons.addView(mBtnLater, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mBtnUpdate = new Button(getActivity());
        mBtnUpdate.setText("立即更新");
        // Hidden until showUpdate finds a newer version.
        mBtnUpdate.setVisibility(View.GONE);
        mBtnUpdate.setOnClickListener(this);
        buttons.addView(mBtnUpdate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        return root;
    }

    private void showUpdate(UpdateAppBean bean) {
        int myVersionCode = PhoneManager.getInstance().getMyAppVersionCode();
        // Example: installed code 12 and version_num 15 with the switch on passes. At code 15 or
        // above, or with the switch off, the screen says up to date and the later button turns
        // into "关闭".
        if (bean == null || !bean.app_update_on || myVersionCode >= bean.version_num) {
            mTvTitle.setText("已是最新版本");
            mTvInfo.setText("当前版本 " + PhoneManager.getInstance().getMyAppVersionName());
            mBtnLater.setText("关闭");
            return;
        }
        mUpdateAppBean = bean;
        // Example: installed 12 with min_version_code 13 makes the update forced; with min 12 it
        // is optional.
        isForced = myVersionCode < bean.min_version_code;
        mTvTitle.setText("发现新版本 " + (bean.version_name == null ? "" : bean.version_name));
        StringBuilder info = new StringBuilder("当前版本 " + PhoneManager.getInstance().getMyAppVersionName());
        if (!TextUtils.isEmpty(bean.app_file_size)) {
            info.append("    大小 ").append(bean.app_file_size);
        }
        if (isForced) {
            info.append("\n当前版本已不再支持，请更新后使用");
        }
        mTvInfo.setText(info);
        mTvLog.setText(bean.update_log);
        mBtnUpdate.setVisibility(View.VISIBLE);
        // A forced update leaves only "立即更新", so there is no in-screen way to close it.
        mBtnLater.setVisibility(isForced ? View.GONE : View.VISIBLE);
    }

    private void startUpdate() {
        String packageName = getActivity().getPackageName();
        Uri uri = mUpdateAppBean != null && !TextUtils.isEmpty(mUpdateAppBean.apk_url)
                ? Uri.parse(mUpdateAppBean.apk_url) : Uri.parse("market://details?id=" + packageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以下载更新的应用");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnUpdate) {
            startUpdate();
        } else if (v == mBtnLater) {
            finish();
        }
    }

    /** A forced update can't be closed with the back key. */
    @Override
    public boolean onBackPressed() {
        return !isForced;
    }
}
