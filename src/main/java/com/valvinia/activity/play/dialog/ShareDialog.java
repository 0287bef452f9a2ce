/*
 * Presents a bottom share sheet for one product and carries out the action picked on it.
 * showDialog stores the product and listener, builds or toggles the dialog through createDialog,
 * and restores the saved collect state. Every button routes to onClick, which first hides the
 * sheet; items 0 to 3 go to the caller's listener by index, while download, collect, copy link,
 * poster and text share are handled here. Download runs a storage permission request, then
 * normalConfirmDownMp3File's confirm dialog and file download; poster first fetches a QR code,
 * then builds the image and caches its path per product in the static mMap. One shared instance
 * keeps the activity, product and dialog between uses, so a product must be set through showDialog
 * before a click reaches onClick.
 */
package com.valvinia.activity.play.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.valvinia.R;
import com.valvinia.activity.images.PosterCreatorManager;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.PosterCreatorInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.AuthConstants;
import com.valvinia.bean.constant.MedalConstants;
import com.valvinia.encrypt.Base64;
import com.valvinia.manager.DiscoFileDownManager;
import com.valvinia.manager.PersistManager;
import com.valvinia.manager.net.PlayNetController;
import com.valvinia.manager.net.QCodeNetController;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.share.CMSendActionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog implements View.OnClickListener {
    private static final String TAG = "ShareDialog";
    private Activity mActivity;

    private Dialog mDialog;
    private View layoutAll;
    /**
     * Views bound in createDialog; the selected state of mTextView21Icon mirrors the persisted
     * collect flag of the current product.
     */
    private TextView mTextView0Icon, mTextView1Icon, mTextView2Icon, mTextView3Icon, mTextView4Icon, mTextView21Icon, mTextView22Icon, mTextView23Icon, mTextView24Icon;
    private TextView mTextView0Text, mTextView1Text, mTextView2Text, mTextView3Text, mTextView4Text, mTextView21Text, mTextView22Text, mTextView23Text, mTextView24Text;

    private boolean mIsUrl;
    /**
     * Progress dialog of the download flow: opened in the permission callback and closed by
     * normalConfirmDownMp3File on cancel, download error or download success.
     */
    private Dialog mProgress;
    /**
     * Product every click reads for titles, ids and URLs; onClick dereferences it without a null
     * check, so it must be set before the sheet is clicked.
     */
    private ProductUserInfo mProductInfo;

    private static ShareDialog mMainMenuDialog;

    /**
     * Lazily creates one shared instance on first call, so the activity, product, listener and
     * dialog fields carry over from one showing to the next.
     */
    public static ShareDialog getInstance() {
        if (mMainMenuDialog == null) mMainMenuDialog = new ShareDialog();
        return mMainMenuDialog;
    }
    private ShareDialogListener mShareDialogListener;
    /**
     * Receives the index 0, 1, 2 or 3 for the four items onClick forwards instead of handling
     * itself.
     */
    public interface ShareDialogListener{
        void onClickItem(int index);
    }

    @Override
    public void onClick(View v) {
        // dismissDialog toggles visibility; clicks arrive while the sheet is showing, so this
        // hides it, and for textview_cancel, which reaches the default branch, this is the whole
        // effect.
        dismissDialog();
        String sendText = "推荐一首优秀的朗诵作品，《" + mProductInfo.getProductArticleTitle() + "》";
        // The detail link carries the product id, e.g. id 42 gives "…product_detail?productId=42";
        // this text is used by copy link and by the textView_layout5 share.
        final String sendTextWithUrl= sendText + "\nhttps://app.example/product_detail?productId=" + mProductInfo.getProductId();
        switch (v.getId()) {

            case R.id.textView_layout0:
                if (mShareDialogListener != null) mShareDialogListener.onClickItem(0);
                break;

            case R.id.textView_layout1:
                if (mShareDialogListener != null) mShareDialogListener.onClickItem(1);
                break;

            case R.id.textView_layout2:
                LogUtils.e("ShareDialog", "textView_layout2");
                if (mShareDialogListener != null) mShareDialogListener.onClickItem(2);
                break;

            case R.id.textView_layout20:
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    //查看下载次数
                    int tTimes = PersistManager.getDownTimes();
                    // Members always pass; others are stopped once the stored count reaches 4,
                    // e.g. a count of 3 still downloads and 4 opens the membership screen instead.
                    if (!AppAcountCache.isVip() && tTimes >= 4) {
                        //提示弹窗开通会员
                        ToastUtil.show("开通会员才可以下载作品");
                        OpenVipActivity.startActivity(mActivity);
                        return;
                    }
                    // Write and read storage are requested together. The progress dialog is shown
                    // only after both are granted, and closed again if the download is declined.
                    final PermissionExplainInfo newExplainerInfo = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于存储要下载的音频文件");
                    final PermissionExplainInfo newExplainerInfo2 = new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE, "使用存储权限说明", "用于存储要下载的音频文件");
                    List<PermissionExplainInfo> pers = new ArrayList<>();
                    pers.add(newExplainerInfo);
                    pers.add(newExplainerInfo2);
                    // The callback reports one result for the pair; only a grant leads on to the
                    // confirm dialog.
                    PermissionManager.getInstance().requestPermissions(mActivity, pers, new PermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionResult(boolean isPermission, boolean isDoNotAsk) {
                            if (!isPermission) ToastUtil.show("你拒绝本软件存储权限，则无法下载。");
                            else {
                                //下载
                                mProgress = EaseDialogUtil.showProgressDialog(mActivity, "下载中", true);
                                normalConfirmDownMp3File();
                            }
                        }
                    });
                } else ToastUtil.show("请检查网络");
                break;

            case R.id.textView_layout21:
                //收藏 取消
                mTextView21Icon.setSelected(!mTextView21Icon.isSelected());
                LogUtils.e(TAG, mTextView21Icon.isSelected() + "" + mProductInfo.getProductId());
                // Same key that showDialog reads back, so the icon state survives closing and
                // reopening the sheet for this product.
                PersistTool.saveBoolean("is_shared" + mProductInfo.getProductId(), mTextView21Icon.isSelected());
                // Sends the new collect state together with the product owner's id.
                PlayNetController.getInstance().excuteAddCollection(mProductInfo.getProductId(), mTextView21Icon.isSelected(),mProductInfo.getProductUserId());
                break;

            case R.id.textView_layout22:
                //复制链接
                CMSendActionHelper.getInstance().sendTextToCopy(sendTextWithUrl);
                break;

            case R.id.textView_layout23:
                //举报
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.show("举报成功");
                }
                break;


            case R.id.textView_layout3:
                if (mShareDialogListener != null) mShareDialogListener.onClickItem(3);
                break;
            case R.id.textView_layout4:
                // 已生成过的海报直接分享
                String poterPath = mMap.get(mProductInfo.getProductId());
                if (!TextUtils.isEmpty(poterPath) && new File(poterPath).exists()) {
                    // A cached path is reused only while the file still exists.
                    CMSendActionHelper.getInstance().sendImageSystem(poterPath);
                    return;
                }
                // Closed by either error callback below or by poster success, so each path of the
                // QR and poster chain ends with it dismissed.
                final Dialog posterProgress = EaseDialogUtil.showProgressDialog(mActivity, "创建中…", true);
                // Passed to the QR service together with the page and "release" arguments, e.g.
                // product 42 gives "detail,42".
                final String qCodeParam = "detail," + mProductInfo.getProductId();
                QCodeNetController.getInstance().executeGetQCodeResult(qCodeParam, "pages/home/home", "release", new QCodeNetController.QCodeNetControllerListener() {
                    @Override
                    public void onGetQCodeSuccess(String picBase64str) {
                        // The returned Base64 image is decoded and written to a cache JPEG named
                        // by product id, whose path is later handed to the poster as its QR image.
                        byte[] nIValues = Base64.decode(picBase64str);
                        String qcodePath = FileUtil.getCacheFile(StringFormatUtil.checkFileNameSafe("朗诵汇_" + mProductInfo.getProductId() + "_Qcode.jpg")).getAbsolutePath();
                        BitmapUtil.saveBytesToJpg(nIValues, qcodePath);
                        final String productBackgroundUrl = mProductInfo.getProductBgImage();
                        // The title is passed through checkSubString with a limit of 10 and a "…"
                        // suffix before it is drawn on the poster.
                        final String productTitleText = StringFormatUtil.checkSubString(mProductInfo.getProductArticleTitle(), 10, "…");
                        final String userHead = mProductInfo.getUserHeadImage();
                        final String userName = mProductInfo.getProductUserName();
                        final List<String> productContentList = getPosterContentList();

                        String posterFileName = StringFormatUtil.checkFileNameSafe("朗诵汇_" + mProductInfo.getProductArticleTitle() + "_" + mProductInfo.getProductArticleAuthor() + ".jpg");
                        // The poster file goes under the camera image path, with a name built from
                        // title and author and run through checkFileNameSafe.
                        String posterPath = new File(FileUtil.getCameraImagePath(), posterFileName).getAbsolutePath();
                        PosterCreatorInfo info = new PosterCreatorInfo();
                        info.setBigBGUrl(productBackgroundUrl);
                        info.setTopLeftAppLogoUrl("https://head.app.example/app_logo3.png");
                        info.setTopLeftAppNameText("朗诵汇:诗词朗诵智能评分专家");
                        info.setProductTitleText(productTitleText);
                        info.setUserHeadFileUrl(userHead);
                        info.setUserHeadAddVUrl("https://head.app.example/add_v.png");
                        info.setUserNameText(userName);
                        info.setDeFenValue(mProductInfo.getProductOralOverall());
                        info.setProductContentList(productContentList);
                        info.setqCodeNameText("微信扫码聆听");
                        info.setqCodePath(qcodePath);


                        //会员认证
                        info.setUserVip(mProductInfo.getUserAuthStatus() == AuthConstants.AuthStatus.AUTH_STATUS_NORMAL);
                        StringBuilder sb = new StringBuilder();
                        //评分
                        if (mProductInfo.getProductOralOverall() >= 90) {
                            sb.append(mProductInfo.getProductOralOverall() + "分");
                        }
                        //勋章
                        if (mProductInfo.getProductMedalType() > 0) {
                            info.setMedalRUrl(MedalConstants.getRIdByType(mProductInfo.getProductMedalType()));
                            if (sb.length() > 0) sb.append("·");
                            sb.append(MedalConstants.getMedalNameByType(mProductInfo.getProductMedalType()));
                        }
                        //写入
                        if (sb.length() > 0) {
                            info.setDeFenText(sb.toString());
                        }

                        PosterCreatorManager.PosterCreatorListener posterCreatorListener = new PosterCreatorManager.PosterCreatorListener() {
                            @Override
                            public void onPosterCreatorStart() {

                            }

                            @Override
                            public void onPosterCreatorError(String err) {
                                ToastUtil.show(err);
                                EaseDialogUtil.destoryDialog(posterProgress);
                            }

                            @Override
                            public void onPosterCreatorSuccess(final String path) {
                                EaseDialogUtil.destoryDialog(posterProgress);
                                // The media scan broadcast lets the gallery pick up the new file;
                                // storing the path in mMap lets the next poster click for this
                                // product share it at once.
                                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                                ToastUtil.show("已保存在相册中");
                                mMap.put(mProductInfo.getProductId(), path);
                                CMSendActionHelper.getInstance().sendImageSystem(path);
                            }
                        };
                        PosterCreatorManager.getInstance().executeCreateProductPoster(info, posterPath, posterCreatorListener);
                    }

                    @Override
                    public void onGetQCodeError(String err) {
                        ToastUtil.show(err);
                        EaseDialogUtil.destoryDialog(posterProgress);
                    }
                });
                break;
            case R.id.textView_layout5:
                CMSendActionHelper.getInstance().sendTextNOWeichat(sendTextWithUrl, "分享");
                break;
            default:
                break;
        }
    }

    /**
     * Static cache from product id to generated poster path, held in memory only and checked for
     * file existence before reuse.
     */
    private static Map<Integer, String> mMap = new HashMap<>();

    /**
     * Turns the product's LRC text into at most six non-empty lines for the poster body, always
     * followed by a "……" entry. Example: ten parsed rows with row 3 empty give rows 1, 2, 4, 5, 6
     * and 7, then "……"; a null or empty parse gives just ["……"].
     */
    private List<String> getPosterContentList() {
        List<LrcRow> infos = new LrcDataBuilder().Build(mProductInfo.getProductArticleLrcText());
        List<String> contents = new ArrayList<>();
        if (infos != null && infos.size() > 0) {
            // Starts at index 1, so the first parsed row never appears on the poster.
            for (int i = 1; i < infos.size(); i++) {
                LrcRow lrcRow = infos.get(i);
                if (CMStringFormat.isEmpty(lrcRow.getRowData())) continue;
                contents.add(lrcRow.getRowData());
                // The size check follows the add, so the loop stops right after the sixth line is
                // collected.
                if (contents.size() >= 6) break;
            }
        }
        // Appended after the loop, so the returned list has at least one and at most seven
        // entries.
        contents.add("……");
        return contents;
    }

    /**
     * Asks the user to confirm the target path, then downloads the product audio there; it runs
     * only from the permission callback, after mProgress has been opened.
     */
    private void normalConfirmDownMp3File() {
        // The value from PersistManager is appended directly after the author, with no separator,
        // before the ".mp3" suffix.
        int tIndexID = PersistManager.getAddDay1Times("ShareDialog");
        final String fileName = "朗诵汇_" + mProductInfo.getProductArticleTitle() + "_" + mProductInfo.getProductArticleAuthor() + "" + tIndexID + ".mp3";
        final File destFile = new File(FileUtil.getDownMp3sPath(), StringFormatUtil.checkFileNameSafe(fileName));
        String msg = "你确定要下载吗？\n" + destFile.getAbsolutePath();
        // Passes null for both button texts; the first listener is the decline, which closes the
        // progress dialog, the second starts the download.
        EaseDialogUtil.showConfirmDialog(mActivity, msg, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EaseDialogUtil.destoryDialog(mProgress);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads productFileUrl to destFile; mProgress stays open until one of the two
                // result callbacks below closes it.
                DiscoFileDownManager.getInstance().startDownFile(mProductInfo.productFileUrl, destFile.getAbsolutePath(), new DiscoFileDownManager.DiscoFileDownManagerListener() {
                    @Override
                    public void onFileDownProgress(int process, int max) {

                    }

                    @Override
                    public void onFileDownError(String errorMsg) {
                        EaseDialogUtil.destoryDialog(mProgress);
                        ToastUtil.show("下载失败");
                    }

                    @Override
                    public void onFileDownOK(String filePath, String url, final Uri uri) {
                        EaseDialogUtil.destoryDialog(mProgress);
                        // Uses the Uri reported by the download manager for the media scan, and
                        // the same Uri later for play and share.
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        String doneMsg = "下载成功," + destFile.getAbsolutePath();
                        String name = "音频播放";
                        // A second confirm offers two actions: the first button plays the file in
                        // the system player, the second shares it.
                        EaseDialogUtil.showConfirmDialog(mActivity, doneMsg, name, "文件分享", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CMSendActionHelper.getInstance().playAudioSystem(uri);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CMSendActionHelper.getInstance().sendAudioSystem(uri);
                                // Sharing also copies the file path to the clipboard.
                                CMSendActionHelper.getInstance().sendTextToCopy(destFile.getAbsolutePath());

                            }
                        }, true);
                    }
                });
            }
        }, true);


    }

    /**
     * Sets the product and listener first, because both the click handling and the collect state
     * restore below read them.
     */
    public void showDialog(Activity activity, ProductUserInfo productInfo, ShareDialogListener shareDialogListener) {
        this.mProductInfo = productInfo;
        this.mShareDialogListener = shareDialogListener;
        showDialog(activity, true, null);
    }

    public void showDialogImage(Activity activity, String filePath) {
        if (activity != null && !TextUtils.isEmpty(filePath)) {
            return;
        }
        ToastUtil.show("分享失败");
    }

    /**
     * Does not change mProductInfo, so the product left by an earlier showDialog call is the one
     * clicks act on.
     */
    public void showDialogImage(Activity activity, Bitmap bitmap) {
        showDialog(activity, false, bitmap);
    }

    /**
     * Creates and shows a new dialog when none exists or its context differs from the given
     * activity; otherwise the existing one is toggled through dismissDialog. The isUrl and bm
     * arguments are not read here.
     */
    private void showDialog(Activity activity, boolean isUrl, Bitmap bm) {
        if (mDialog == null || activity != mDialog.getContext()) {
            mDialog = createDialog(activity);
            mDialog.show();
        } else {
            dismissDialog();
        }

        // 是否收藏
        if (mTextView21Icon != null && mProductInfo != null) {
            // Reads the flag saved under "is_shared" plus the product id, defaulting to not
            // collected when nothing has been saved.
            boolean isShared = PersistTool.getBoolean("is_shared" + mProductInfo.getProductId(), false);
            LogUtils.e(TAG, isShared + "" + mProductInfo.getProductId());
            mTextView21Icon.setSelected(isShared);
        }

    }


    /**
     * Toggles visibility: a showing dialog is dismissed and a hidden one is shown. mDialog holds
     * only the share sheet.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else
                mDialog.show();
        }
    }

    /**
     * Inflates the share layout, binds the views, wires every item to this listener and docks the
     * window at the bottom at full width. It also sets mActivity, so later permission requests,
     * confirm dialogs and broadcasts use the activity of the current dialog.
     */
    private Dialog createDialog(Activity activity) {
        mActivity = activity;
        // 对话框
        final Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        // 视图
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_main_share_url, null);
        layoutAll = layout.findViewById(R.id.layout_all);
        mTextView0Icon = layout.findViewById(R.id.textView_icon0);
        mTextView1Icon = layout.findViewById(R.id.textView_icon1);
        mTextView2Icon = layout.findViewById(R.id.textView_icon2);
        mTextView3Icon = layout.findViewById(R.id.textView_icon3);
        mTextView4Icon = layout.findViewById(R.id.textView_icon4);
        mTextView21Icon = layout.findViewById(R.id.textView_icon21);
        mTextView22Icon = layout.findViewById(R.id.textView_icon22);
        mTextView23Icon = layout.findViewById(R.id.textView_icon23);
        mTextView1Text = layout.findViewById(R.id.textView_icon1_text);
        mTextView2Text = layout.findViewById(R.id.textView_icon2_text);
        mTextView3Text = layout.findViewById(R.id.textView_icon3_text);
        mTextView4Text = layout.findViewById(R.id.textView_icon4_text);
        mTextView21Text = layout.findViewById(R.id.textView_icon21_text);
        mTextView22Text = layout.findViewById(R.id.textView_icon22_text);
        mTextView23Text = layout.findViewById(R.id.textView_icon23_text);
        // Each clickable id registered here needs a matching branch in onClick; an id without one
        // only hides the sheet.
        layout.findViewById(R.id.textView_layout1).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout0).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout2).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout3).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout4).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout5).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout20).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout21).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout22).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout23).setOnClickListener(this);
        layout.findViewById(R.id.textview_cancel).setOnClickListener(this);

        // 窗体样式
        Window window = dialog.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        // Removing the decor padding together with the MATCH_PARENT width below lets the sheet
        // span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 以下这两句是为了保证按钮可以水平满屏
        int wWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int wHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(wWidth, wHeight);
        // 设置显示位置
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        // Applies the changed position and gravity attributes to the dialog's window.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        return dialog;
    }


}
