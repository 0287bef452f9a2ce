/*
 * Bottom-sheet dialog that lists the available fonts. A single shared instance holds the dialog,
 * its activity and the caller's listener. showDialog builds a new dialog for a new activity and
 * toggles the existing one otherwise. Tapping "use" hides the dialog and hands the chosen font to
 * the listener. Tapping a name renders that view to a JPEG on a background thread and uploads it.
 * The font list loads asynchronously through DiscoFontManager after the dialog is built.
 */
package com.valvinia.activity.play.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.bean.DiscoFontInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.net.VipNetController;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.bean.constant.UpdateConstants;
import com.shuyu.gsyvideoplayer.utils.FileUtils;

import java.io.File;
import java.util.List;

public class DiscoFontDialog implements View.OnClickListener {
    private static final String TAG = "DiscoFontDialog";

    private Dialog mDialog;
    private Activity mActivity;
    private DiscoFontListener mDiscoFontListener;

    /**
     * The one instance returned by getInstance. Its fields keep the last activity, dialog and
     * listener between calls.
     */
    private static DiscoFontDialog mDiscoFontDialog = null;

    public static DiscoFontDialog getInstance() {
        if (mDiscoFontDialog == null) {
            mDiscoFontDialog = new DiscoFontDialog();
        }
        return mDiscoFontDialog;
    }


    /**
     * Only the cancel view is wired here. The switch has no cases, so every click just toggles the
     * dialog through dismissDialog.
     */
    @Override
    public void onClick(View view) {
        dismissDialog();

        switch (view.getId()) {
        }

    }

    /**
     * The listener is replaced on every call. For the same owner activity the existing dialog is
     * toggled; for a different one a new dialog replaces the stored reference.
     */
    public void showDialog(Activity activity, DiscoFontListener listener) {
        mActivity = activity;
        this.mDiscoFontListener = listener;
        if (mDialog != null && activity == mDialog.getOwnerActivity()) {
            dismissDialog();
        } else {
            mDialog = createDialog(activity);
            mDialog.show();
        }
    }

    /**
     * Acts as a toggle: it hides a showing dialog and shows a hidden one again, so calling it
     * twice restores the original state.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show(); // 再显示
            }
        }
    }

    /**
     * setOwnerActivity below is what showDialog compares against when deciding whether to reuse
     * this dialog.
     */
    private Dialog createDialog(Activity context) {
        mActivity = context;

        Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        dialog.setOwnerActivity(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_font_chose_one, null);
        final LinearLayout mLayoutAll = (LinearLayout) contentView;
        // The large minimum width makes the content stretch to the full window width.
        mLayoutAll.setMinimumWidth(100000);

        final DiscoFontAdapter mDiscoFontAdapter = new DiscoFontAdapter(mActivity);
        RecyclerView mTypefaceTypeRecyclerView = contentView.findViewById(R.id.recycler_view);
        mTypefaceTypeRecyclerView.setAdapter(mDiscoFontAdapter);
        mDiscoFontAdapter.bindToRecyclerView(mTypefaceTypeRecyclerView);
        RecyclerViewUtil.setLayoutManagerLine(mTypefaceTypeRecyclerView, mActivity);
        mDiscoFontAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                // The item is read before checking which child was tapped, so both branches use
                // the same position.
                final DiscoFontInfo discoFontInfo = mDiscoFontAdapter.getItem(position);
                if (view.getId() == R.id.tv_use) {
                    // The dialog is hidden before the listener runs.
                    dismissDialog();
                    if (mDiscoFontListener != null) {
                        mDiscoFontListener.onClickItem(discoFontInfo);
                    }
                } else if (view.getId() == R.id.tv_name) {
                    // Capturing the bitmap, writing the file and starting the upload all run off
                    // the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtil.getViewBitmap(view);
                            // The file is named by FileUtil.getFileIdName inside the download
                            // image path. If createNewFile fails, the error is only printed and
                            // saving is still attempted.
                            File file = new File(FileUtil.getDownImagePath(), FileUtil.getFileIdName() + ".jpg");
                            try {
                                file.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FileUtils.saveBitmap(bitmap, file);

                            UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES, file.getAbsolutePath(), new UpdateFileManger.UpdateFileListener() {
                                @Override
                                public void onUpdateFileError(String fileName, String content) {
                                    ToastUtil.showError(content, "上传错误，请重试");
                                }

                                @Override
                                public void onUpdateFileSuccess(String fileName, String fileUrl) {
                                    // replaceAll removes every "https" in the URL. A value
                                    // starting with "https:" then starts with ":". The result is
                                    // only logged.
                                    fileUrl = fileUrl.replaceAll("https", "");
                                    LogUtils.e(TAG, "fileUrl=" + fileUrl);
                                }

                                @Override
                                public void onUpdateFileStart() {

                                }

                                @Override
                                public void onUpdateFileProgress(long current, long progress, int percent) {

                                }
                            });
                        }
                    }).start();
                }
            }
        });

        // 加载数据
        DiscoFontManager.getInstance().getAllDiscoFontList(new VipNetController.GetVipDiscoFontListener() {
            @Override
            public void onGetVipDiscoFontSuccess(List<DiscoFontInfo> list) {
                // The list is filled asynchronously. On error nothing is set and a toast is shown.
                RecyclerViewUtil.setAdapterData(list, 1, mDiscoFontAdapter);
            }

            @Override
            public void onGetVipDiscoFontError(String content) {
                // On failure a toast is shown, using "加载失败，请重试" as its text alongside the returned
                // content.
                ToastUtil.showError(content, "加载失败，请重试");
            }
        });


        // The cancel view routes to this class's onClick, which toggles the dialog.
        View textViewCancel = contentView.findViewById(R.id.textview_cancel);

        textViewCancel.setOnClickListener(this);


        // 设置宽度为屏宽, 靠近屏幕底部。
        final Window window = dialog.getWindow();
        // 去除padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window fills the width and wraps its height. Bottom gravity with a negative y pins
        // the sheet to the screen bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.y = -1000;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The edited attributes take effect only once they are passed back through
        // onWindowAttributesChanged.
        dialog.onWindowAttributesChanged(wlp);
        dialog.setCanceledOnTouchOutside(true);

        // The content is attached after the window is configured. The dialog is returned unshown,
        // and showDialog shows it.
        dialog.setContentView(contentView);
        return dialog;
    }


    /********************* 接口 ****************************/

    public interface DiscoFontListener {
        /**
         * Receives the font whose "use" button was tapped, after the dialog has been hidden.
         */
        public void onClickItem(DiscoFontInfo dataInfo);
    }
}
