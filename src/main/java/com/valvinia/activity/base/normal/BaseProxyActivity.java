/*
 * Base for screens that are plain objects rather than Android activities. Each one holds a
 * NormalActivity host, set through setActivity. Finishing, content views, view lookup, activity
 * starts and results are all forwarded to that host. The lifecycle, result, permission, key and
 * back callbacks are empty or fixed defaults that subclasses override as needed. setActivity has
 * to run before any forwarding call.
 */
package com.valvinia.activity.base.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public abstract class BaseProxyActivity {
    /**
     * Same value as Activity.RESULT_OK, so subclasses can pass it to setResult directly.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    protected NormalActivity baseActivity;//宿主activity
    public String TAG = getClass().getSimpleName();
    public Dialog mProgressDialog;

    /**
     * Must be called before any forwarding method below, since each of them dereferences
     * baseActivity without a null check.
     */
    public void setActivity(NormalActivity activity) {
        baseActivity = activity;
    }

    protected void finish() {
        baseActivity.finish();
    }


    protected boolean isFinishing() {
        return baseActivity.isFinishing();
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    public NormalActivity getActivity() {
        return baseActivity;
    }

    public void setContentView(View view) {
        baseActivity.setContentView(view);
    }


    public void setContentView(int layoutId) {
        baseActivity.setContentView(layoutId);
    }


    protected void startActivity(Intent intent) {
        baseActivity.startActivity(intent);
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        baseActivity.startActivityForResult(intent, requestCode);

    }

    protected void setResult(int resultCode) {
        baseActivity.setResult(resultCode);
    }

    protected void setResult(int resultCode, Intent data) {
        baseActivity.setResult(resultCode, data);
    }

    /**
     * Searches the host's window, so views are found only after setContentView has run. The return
     * type is inferred at the call site, and a mismatched type fails with a cast error where the
     * result is assigned.
     */
    public <T extends View> T findViewById(int id) {
        return baseActivity.getWindow().findViewById(id);
    }

    public void onResume() {

    }

    public void onPause() {


    }

    public void onDestroy() {
    }

    /**
     * 申请startActivityForResult  使用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public boolean onBackPressed() {
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** true when the screen used the key; the host then skips its own handling. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    public void onCallBack(int msg) {

    }
}
