package com.valvinia.activity.base.normal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * The one Activity that hosts every BaseProxyActivity screen. ProxyActivityManager and
 * NormalActivityManager name the screen's class under CLASS_PATH; this creates it, hands it itself
 * as host and passes on each lifecycle call, result, permission result, key and back press.
 */
public class NormalActivity extends AppCompatActivity {
    private BaseProxyActivity mProxyActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String classPath = getIntent().getStringExtra(ProxyActivityManager.CLASS_PATH);
        try {
            mProxyActivity = (BaseProxyActivity) Class.forName(classPath).newInstance();
        } catch (Exception e) {
            // No screen to host: nothing can be shown.
            e.printStackTrace();
            finish();
            return;
        }
        mProxyActivity.setActivity(this);
        mProxyActivity.onCreate(savedInstanceState);
    }

    /** The hosted screen, null when the named class could not be made. */
    public BaseProxyActivity getProxyActivity() {
        return mProxyActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (mProxyActivity != null) {
            mProxyActivity.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mProxyActivity != null) {
            mProxyActivity.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mProxyActivity != null) {
            mProxyActivity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mProxyActivity != null) {
            mProxyActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mProxyActivity != null) {
            mProxyActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mProxyActivity != null && mProxyActivity.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The screen decides: true lets the host go back (finish), false keeps it open.
     */
    @Override
    public void onBackPressed() {
        if (mProxyActivity == null || mProxyActivity.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
