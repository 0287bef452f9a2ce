/*
 * Checks and requests Android runtime permissions through XXPermissions and reduces the outcome to
 * two booleans for a PermissionListener. requestPermissions first checks whether all the
 * permissions are already granted and answers at once if they are. Otherwise it starts the
 * library's request flow and maps the grant and denial callbacks onto the listener.
 */
package com.valvinia.manager;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 *
 *动态申请权限的管理类，基于XXPermissions框架
 *
 */

public class PermisstionManager {

    private static PermisstionManager mInstance;

    /**
     * Created lazily without locking, so the first call is expected to come from a single thread.
     */
    public static  PermisstionManager getInstance(){
        if(mInstance==null){
            mInstance = new PermisstionManager();
        }
        return mInstance;
    }


    /**
     * 判断权限是否通过
     * @param context
     * @param permissions
     * @return
     */
    public boolean isGrantedPermissions(Context context,String... permissions){
        return XXPermissions.isGranted(context,permissions);
    }

    /**
     * 请求申请权限
     * @param activity
     * @param permissions
     * @param listener
     */
    public void requestPermissions(Activity activity,String[] permissions,PermissionListener listener){
        boolean results = XXPermissions.isGranted(activity,permissions);
        // When everything is already granted, the listener is called synchronously with (true,
        // true) and no request is shown.
        if(results){
            if(listener!=null){
                listener.onPermissionResult(true,true);
            }
        }else{
            XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if(listener!=null){
                        // all is false when only some of the permissions were granted, so the
                        // listener can receive (true, false).
                        listener.onPermissionResult(true,all);
                    }
                }
                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if(listener!=null){
                        // The list of denied permissions and the never flag are not passed on.
                        // Each denial reaches the listener as (false, false).
                        listener.onPermissionResult(false,false);
                    }
                }
            });
        }
    }

    public interface PermissionListener{
        /**
         * 申请结果
         * @param results  是否申请成功
         * @param isAllPermission 是否所有权限申请成功
         */
        public void onPermissionResult(boolean results,boolean isAllPermission);
    }
}
