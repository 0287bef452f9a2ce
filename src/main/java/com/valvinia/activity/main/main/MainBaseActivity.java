/*
 * Provides shared behaviour for main-screen activities. It handles back-press-twice-to-exit and
 * runtime permission helpers that show a rationale dialog before re-requesting. It also pairs
 * Umeng MobclickAgent calls with the pause, resume and destroy lifecycle, guards EventBus register
 * and unregister against double calls, and keeps one rotate animation that spins bottom-bar icons
 * during refresh.
 */
package com.valvinia.activity.main.main;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chaychan.library.BottomBarItem;
import com.valvinia.R;
import com.valvinia.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class MainBaseActivity extends AppCompatActivity {
    /**
     * 0XFE is 254, a request code subclasses can pass to requestPermission.
     */
    protected final int PERMISSIONS_REQUEST_CODE = 0XFE;

    /**
     * Starts at 0, so the first back press always lands more than 2000 ms later and only shows the
     * toast.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // Example: a press at t=10000 shows the toast and stores 10000; a press at 11500
                // (gap 1500) finishes; a press at 12500 instead (gap 2500) shows the toast again
                // and stores 12500.
                if ((currentTime - mExitTime) > 2000) {
                    mExitTime = currentTime;
                    ToastUtil.show(String.format("再按一次退出%s", getString(R.string.app_name)));
                } else {
                    finish();
                }

                // Returning true consumes the back key, so the default finish does not also run.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断用户是否允许
     *
     * @param permissions
     * @return true 当前用户允许全部权限
     */
    protected boolean checkPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false at the first missing permission; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 申请权限
     *
     * @param permissions
     */
    protected void requestPermission(String[] permissions, int resultCode) {
        // The dialog is shown if any one of the permissions needs a rationale; otherwise the
        // system request is made directly.
        if (shouldShowRequestPermissionRationale(permissions)) {
            // 用户之前拒绝过权限，先弹窗说明
            showPermissionsDialog(permissions, resultCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, resultCode);
        }
    }

    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断权限是否都已经允许
     *
     * @param grantResults
     * @return true 全部允许
     */
    protected boolean checkPermissionsGranted(int[] grantResults) {
        // An empty array, which Android delivers when the request is interrupted, also yields
        // true.
        boolean results = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                results = false;
                break;
            }
        }
        return results;
    }

    private void showPermissionsDialog(final String[] permissions, final int resultCode) {
        // Skips the dialog when the activity is already finishing, since it could no longer be
        // shown.
        if (isFinishing()) {
            return;
        }

        // The dialog cannot be dismissed by tapping outside it; Cancel does nothing, and the
        // positive button repeats the same request with the same code.
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("当前功能缺少必要权限无法使用!\n如若需要，请单击【重新设置】")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("重新设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainBaseActivity.this, permissions, resultCode);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent onPause and onResume are paired so the analytics session follows this
        // activity's visibility.
        MobclickAgent.onPause(MainBaseActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(MainBaseActivity.this);
    }

    public boolean isEventBusRegisted(Object subscribe) {
        return EventBus.getDefault().isRegistered(subscribe);
    }

    public void registerEventBus(Object subscribe) {
        // EventBus throws if an already registered object registers again, hence the isRegistered
        // check; unregisterEventBus mirrors it.
        if (!isEventBusRegisted(subscribe)) {
            EventBus.getDefault().register(subscribe);
        }
    }

    public void unregisterEventBus(Object subscribe) {
        if (isEventBusRegisted(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }

    /**
     * One lazily built instance is shared by every icon; cancelling it through one icon's
     * getAnimation also stops it on any other icon holding it.
     */
    private RotateAnimation mRotateAnimation = null;

    public void startLoading(BottomBarItem bottomBarItem) {
        //带动画显示
        bottomBarItem.setStatus(true);

        if (mRotateAnimation == null) {
            // 顺时针的旋转方向
            mRotateAnimation = new RotateAnimation(
                    0f,//起始角度
                    360f,//终止角度
                    Animation.RELATIVE_TO_SELF,//参见坐标系
                    0.5f,//x轴上参考点偏移量
                    Animation.RELATIVE_TO_SELF,//参见坐标系
                    0.5f//y轴上参考点偏移量
            );
            // Each full turn takes 800 ms and repeats until MainActivity.cancelTabLoading cancels
            // it.
            mRotateAnimation.setDuration(800);// 旋转周期
            mRotateAnimation.setRepeatCount(Animation.INFINITE);// -1 表示循环
        }

        ImageView icon = bottomBarItem.getImageView();

        icon.setAnimation(mRotateAnimation);
        icon.startAnimation(mRotateAnimation);//开始动画
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时调用：
        MobclickAgent.onKillProcess(this);

        super.onDestroy();
    }

}
