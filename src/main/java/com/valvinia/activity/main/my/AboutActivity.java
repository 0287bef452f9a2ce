/*
 * Builds the about screen in code as a white vertical LinearLayout: a back row, the app name, the
 * version, then three tappable rows. Each tappable row comes from row(), which makes this activity
 * its click listener, so onClick tells them apart by comparing the clicked view with the stored
 * fields. The agreement and policy rows open WebViewActivity on ActionFactory addresses, and the
 * update row starts AppUpdateActivity through ProxyActivityManager.
 */
package com.valvinia.activity.main.my;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.net.ActionFactory;
import com.valvinia.util.PhoneManager;

/**
 * 关于: the app's name and version, its service agreement and privacy guide, and a check for a
 * newer version (the update prompt).
 */
public class AboutActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and kept only so onClick can match the clicked view by identity.
     */
    private TextView mTvBack;
    private TextView mTvAgreement;
    private TextView mTvPolicy;
    private TextView mTvCheckUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Density turns dp into pixels: at density 2.0 the name's 32dp top padding becomes 64 px,
        // and the int cast drops any fraction.
        float density = getActivity().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mTvBack = row("返回", density);
        mTvBack.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(mTvBack);

        TextView name = new TextView(getActivity());
        name.setText(getActivity().getString(R.string.app_name));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        name.setTextColor(Color.BLACK);
        name.setGravity(Gravity.CENTER);
        name.setPadding(0, (int) (32 * density), 0, (int) (8 * density));
        root.addView(name);

        TextView version = new TextView(getActivity());
        // The version name is read once at creation.
        version.setText("版本 " + PhoneManager.getInstance().getMyAppVersionName());
        version.setGravity(Gravity.CENTER);
        version.setPadding(0, 0, 0, (int) (32 * density));
        root.addView(version);

        mTvAgreement = row("服务许可协议", density);
        root.addView(mTvAgreement);
        mTvPolicy = row("隐私保护指引", density);
        root.addView(mTvPolicy);
        mTvCheckUpdate = row("检查更新", density);
        root.addView(mTvCheckUpdate);
        setContentView(root);
    }

    /**
     * Every row shares the same size, colour and 16dp padding and the same listener, which is why
     * onClick must compare views.
     */
    private TextView row(String text, float density) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        int padding = (int) (16 * density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views with no stored field, such as the name and version, fall through every branch and
        // do nothing.
        if (v == mTvBack) {
            finish();
        } else if (v == mTvAgreement) {
            WebViewActivity.startActivityOpenUrl(getActivity(), ActionFactory.APP_PRIVACY_SERVICE);
        } else if (v == mTvPolicy) {
            WebViewActivity.startActivityOpenUrl(getActivity(), ActionFactory.APP_PRIVACY_POLICY);
        } else if (v == mTvCheckUpdate) {
            ProxyActivityManager.getInstance().startActivity(getActivity(), AppUpdateActivity.class);
        }
    }
}
