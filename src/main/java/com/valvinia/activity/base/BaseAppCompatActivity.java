package com.valvinia.activity.base;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the screens that are real Activities (players, record steps, search, web view...). Like
 * MainBaseActivity it reports page time to the analytics on resume and pause; subclasses log under
 * TAG and keep their loading dialog in mProgressDialog.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    public String TAG = getClass().getSimpleName();
    public Dialog mProgressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
