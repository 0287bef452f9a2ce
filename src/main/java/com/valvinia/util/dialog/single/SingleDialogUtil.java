/*
 * Shows a list of strings in a dialog and, on a tap, dismisses the dialog and forwards the click
 * to the caller's listener. One Dialog and the Activity it was built for are kept in static
 * fields. The first method always builds a new dialog. Variants 2 and 3 call initChoseDialog only
 * when the Activity differs; otherwise they reuse the stored dialog and swap in a freshly inflated
 * list layout. DialogAdapter renders the rows.
 */
package com.valvinia.util.dialog.single;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvinia.R;

public class SingleDialogUtil {

    /**
     * The one dialog that all three show methods share; every click handler dismisses whatever
     * dialog this field holds at click time, which need not be the dialog the handler was built
     * for.
     */
    private static Dialog mDialog;


    /**
     * Compared by reference to decide whether the stored dialog can be reused; it changes only
     * when a new dialog is built.
     */
    private static Activity mActivity;

    /**
     * This always builds a new dialog and overwrites mDialog and mActivity. A later call to
     * showListDialogToChose2 or 3 for the same Activity therefore reuses this dialog.
     */
    public static void showListDialogToChose(Activity activity, String[] arrayStr, String show_str, final AdapterView.OnItemClickListener listener) {
        mDialog = new Dialog(activity, android.R.style.Theme_Dialog);
        mActivity = activity;
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除系统标题
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_single_chose, null);

        ListView xListView = layout.findViewById(R.id.xListView);
        // Here show_str is only the selected value; this variant leaves the layout's title view as
        // inflated.
        xListView.setAdapter(new DialogAdapter(arrayStr, show_str));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener a tap does nothing and the dialog stays open.
                if (listener != null) {
                    // Dismissing before calling the listener means a listener that opens another
                    // list through variant 2 or 3 shows the reused dialog again; dismissing
                    // afterwards would close the new list at once.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_dialog_bg_normal);
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Uses the screen width less 300 pixels.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - 300;
        // Centered with zero offsets; on a screen 1080 pixels wide the width comes to 780 pixels.
        layoutParams.gravity = Gravity.CENTER;

        // Pushes the edited attributes to the window so that the width and centering take effect.
        mDialog.onWindowAttributesChanged(layoutParams);

        // 设置外层布局可获得点击区域
        mDialog.setCanceledOnTouchOutside(true);
        // 点击系统返回键是否可以取消
        mDialog.setCancelable(true);
        // 设置显示view视图
        mDialog.setContentView(layout);

        // 显示对话框
        mDialog.show();
    }

    public static void showListDialogToChose2(Activity activity, String[] arrayStr, String show_str, final AdapterView.OnItemClickListener listener) {
        // Builds a new dialog on the first call or when the Activity changes; otherwise the dialog
        // from the last build by any of the three methods is reused.
        if (mActivity == null || mActivity != activity) {
            mDialog = initChoseDialog(activity);
            mActivity = activity;
        }

        // A fresh layout is inflated on every call and replaces the dialog's content, so the
        // earlier list, including the one initChoseDialog set, is discarded.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_single_chose, null);


        TextView textView_title = layout.findViewById(R.id.textView_title);
        // A non-empty show_str is both the title and the selected value given to the adapter, so
        // an item equal to the title is marked.
        if (!TextUtils.isEmpty(show_str)) {
            textView_title.setText(show_str);
        } else {
            textView_title.setVisibility(View.GONE);
        }

        ListView xListView = layout.findViewById(R.id.xListView);
        xListView.setAdapter(new DialogAdapter(arrayStr, show_str));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        // 设置显示view视图
        mDialog.setContentView(layout);

        // 显示对话框
        mDialog.show();
    }

    /**
     * Follows variant 2, but the title is always hidden and the selected value is empty, so no row
     * is marked.
     */
    public static void showListDialogToChose3(Activity activity, String[] arrayStr, final AdapterView.OnItemClickListener listener) {
        if (mActivity == null || mActivity != activity) {
            mDialog = initChoseDialog(activity);
            mActivity = activity;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_single_chose, null);


        TextView textView_title = layout.findViewById(R.id.textView_title);
        textView_title.setVisibility(View.GONE);

        ListView xListView = layout.findViewById(R.id.xListView);
        xListView.setAdapter(new DialogAdapter(arrayStr, ""));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        // 设置显示view视图
        mDialog.setContentView(layout);

        // 显示对话框
        mDialog.show();
    }

    /**
     * Builds a dialog with the window background, the centered reduced width and cancelling on
     * outside touch or back, but neither shows it nor attaches a click listener; variants 2 and 3
     * keep these settings on the reused dialog because they only replace its content and show it.
     */
    private static Dialog initChoseDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除系统标题
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_single_chose, null);

        ListView xListView = layout.findViewById(R.id.xListView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_dialog_bg_normal);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - 300;
        layoutParams.gravity = Gravity.CENTER;

        dialog.onWindowAttributesChanged(layoutParams);

        // 设置外层布局可获得点击区域
        dialog.setCanceledOnTouchOutside(true);
        // 点击系统返回键是否可以取消
        dialog.setCancelable(true);
        // 设置显示view视图
        dialog.setContentView(layout);
        return dialog;
    }
}
