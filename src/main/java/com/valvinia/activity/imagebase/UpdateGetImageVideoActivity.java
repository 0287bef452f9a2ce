/*
 * Runs an invisible screen that gets one image or video, uploads it and hands the remote URL back
 * to the caller. The static launchers put a type code and an optional web page URL into the
 * intent. With no URL, onCreate asks for storage and camera permissions and then opens the gallery
 * picker. With a URL, the page opens first, and onActivityResult downloads the image the page
 * returns before opening the picker. The picker's callback uploads the chosen file, and
 * setResultFinish returns its URL; finish() is overridden so the screen cannot close on its own.
 */
package com.valvinia.activity.imagebase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.manager.DiscoFileDownManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.bean.constant.UpdateConstants;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Invisible host screen that picks one image or video, optionally after fetching it from a web
 * page. It uploads the file and returns the remote URL as its result. It stays open until the
 * upload succeeds, the download or upload fails, or the user taps the background.
 */
public class UpdateGetImageVideoActivity extends BaseActivity {

	/**
	 * 1：圖片文件（普通使用）
	 * 2：圖片文件（带头像编辑）
	 * 3：图片文件（带头像编辑使用,自定义模板为9：16的矩形） * 4：图片文件 （带裁剪 ,自定义模板）
	 */
	private static final String PARAM_REQUEST_IMAGE_TYPE = "PARAM_REQUEST_IMAGE_TYPE";
	
	/**
	 * Intent extra key for the optional web page URL. When it is present and non-empty, the web
	 * page flow runs instead of the permission request.
	 */
	private static final String PARAM_REQUEST_IMAGE_URL = "PARAM_REQUEST_IMAGE_URL";
	
	/**
	 * Picker, crop and animation styles are built once in onCreate, before either flow starts, and
	 * then passed to every picker launch in goGetImageVideo.
	 */
	private PictureParameterStyle mPictureParameterStyle;
	private PictureCropParameterStyle mCropParameterStyle;
	private PictureWindowAnimationStyle mWindowAnimationStyle;
	
	/**
	 * Type codes one to five are sent as PARAM_REQUEST_IMAGE_TYPE and mapped to picker options in
	 * onCreate and onActivityResult. Code six below is only the request code used for the web
	 * view.
	 */
	private static final int EDIT_USER_INDUCE_CODE = 0x59;
	private final static int REQUEST_IMAGE_TYPE_NORMAL = 1;
	private final static int REQUEST_IMAGE_TYPE_SQUARE = 2;
	private final static int REQUEST_IMAGE_TYPE_RECTANGLE = 3;
	private final static int REQUEST_IMAGE_TYPE_RECTANGLE2 = 4;
	/**
	 * 5：選取單個視頻
	 */
	private final static int REQUEST_VIDEO_TYPE_NORMAL = 5;
	
	/**
	 * 从网络获取图片的Code（成功后继续再本地选取）
	 */
	private final static int REQUEST_GET_IMAGE_FROM_NET = 6;
	
	/**
	 * Stays NORMAL unless the launching intent carries a type extra.
	 */
	private int mRequestImageType = REQUEST_IMAGE_TYPE_NORMAL;
	
	/**
	 * Null when the launcher passed no URL; TextUtils.isEmpty treats null and "" the same, so
	 * either one selects the local picker flow.
	 */
	private String mGetImageNetUrl;
	
	/**
	 * Gets the picker's selection and passes the first item's path to the upload.
	 */
	private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
		private static final String TAG = "MyResultCallback";

		public MyResultCallback() {
		}

		@Override
		public void onResult(List<LocalMedia> result) {
			// Logging only; each selected item is written to the log, but the code below uses just
			// the first one.
			for (LocalMedia media : result) {
				Log.i(TAG, "是否压缩:" + media.isCompressed());
				Log.i(TAG, "压缩:" + media.getCompressPath());
				Log.i(TAG, "原图:" + media.getPath());
				Log.i(TAG, "是否裁剪:" + media.isCut());
				Log.i(TAG, "裁剪:" + media.getCutPath());
				Log.i(TAG, "是否开启原图:" + media.isOriginal());
				Log.i(TAG, "原图路径:" + media.getOriginalPath());
				Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
				Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
				Log.i(TAG, "Size: " + media.getSize());
			}

			// 图片
			if (result != null && result.size() > 0) {
				// 1.media.getPath(); 为原图path
				// 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
				// 3.media.getOriginalPath()); media.isOriginal());
				// 为true时此字段才有值
				// 4.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
				if (result.get(0).isCut()) {
					// Items the user cropped upload the crop output. Others upload getRealPath(),
					// so the original file is sent, since isCompress(false) is set on the picker.
					excuteUpdateFileAndSetResult(result.get(0).getCutPath());
				} else {
					excuteUpdateFileAndSetResult(result.get(0).getRealPath());
				}
			}

		}

		/**
		 * Only logs. Because finish() is overridden, the invisible screen stays open after a
		 * cancel until the user taps the background.
		 */
		@Override
		public void onCancel() {
			Log.i(TAG, "PictureSelector Cancel");
		}
	}
	
	/**
	 * Video mode: the picker shows videos only and crop is off, because isGoEditHead is false for
	 * type 5.
	 */
	public static void startActivityForOneVideo(Activity activity, int requestCode) {
		startActivityForResult(activity, REQUEST_VIDEO_TYPE_NORMAL, null, requestCode);
	}
	
	public static void startActivityForOneImage(Activity activity, int requestCode) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_NORMAL, null, requestCode);
	}
	
	public static void startActivityForOneImage(Activity activity, int requestCode, String getImageByNetUrl) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_NORMAL, getImageByNetUrl, requestCode);
	}
	
	/**
	 * 启动Activity去 去编辑用户头像
	 * （自定义模板，正方形头像）
	 */
	public static void startActivityForSquareImage(Activity activity, int requestCode) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_SQUARE, null, requestCode);
	}
	
	/**
	 * 启动Activity去 去编辑用户头像
	 * （自定义模板，正方形头像）
	 */
	public static void startActivityForSquareImage(Activity activity, int requestCode, String getImageByNetUrl) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_SQUARE, getImageByNetUrl, requestCode);
	}
	
	/**
	 * 启动Activity去 去编辑用户头像
	 * （自定义模板，9:16的矩形头像）
	 */
	public static void startActivityForRectangleImage(Activity activity, int requestCode) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_RECTANGLE, null, requestCode);
	}
	
	/**
	 * 启动Activity去 去编辑用户头像
	 * （自定义模板，16:9的矩形头像）
	 */
	public static void startActivityForRectangleImage2(Activity activity, int requestCode) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_RECTANGLE2, null, requestCode);
	}
	
	/**
	 * 启动Activity去 去编辑用户头像
	 * （自定义模板，9:16的矩形头像）
	 */
	public static void startActivityForRectangleImage(Activity activity, int requestCode, String getImageByNetUrl) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_RECTANGLE, getImageByNetUrl, requestCode);
	}
	
	/**
	 * 启动Activity去 去编辑用户头像
	 * （自定义模板，16:9的矩形头像）
	 */
	public static void startActivityForRectangleImage2(Activity activity, int requestCode, String getImageByNetUrl) {
		startActivityForResult(activity, REQUEST_IMAGE_TYPE_RECTANGLE2, getImageByNetUrl, requestCode);
	}
	
	
	/**
	 * The result reaches the caller's onActivityResult with the given requestCode. On success it
	 * carries PARAM_FILE_URL and PARAM_FILE_PATH; getImageByNetUrl may be null.
	 */
	private static void startActivityForResult(Activity activity, int type, String getImageByNetUrl, int requestCode) {
		Intent intent = new Intent(activity, UpdateGetImageVideoActivity.class);
		intent.putExtra(PARAM_REQUEST_IMAGE_TYPE, type);
		intent.putExtra(PARAM_REQUEST_IMAGE_URL, getImageByNetUrl);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent theme with a window alpha of 0 below keeps this host screen invisible, so
		// the user sees only the web page or the picker.
		super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.activity_image_select);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		// Plain assignment, so this replaces every existing window flag with FLAG_KEEP_SCREEN_ON
		// instead of adding it.
		lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lp.alpha = 0f;
		window.setAttributes(lp);

		Intent intentRequest = getIntent();
		if (intentRequest != null) {
			Bundle bundle = intentRequest.getExtras();
			if (bundle != null) {
				mRequestImageType = bundle.getInt(PARAM_REQUEST_IMAGE_TYPE, REQUEST_IMAGE_TYPE_NORMAL);
				mGetImageNetUrl = bundle.getString(PARAM_REQUEST_IMAGE_URL);
			}
		}
		
		// Tapping the background is the user's way out when nothing else closes the screen. It
		// calls super.finish() directly, and with no setResult the caller gets RESULT_CANCELED.
		findViewById(R.id.layout_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e(TAG, "finish(all)");
				UpdateGetImageVideoActivity.super.finish();
			}
		});

		mWindowAnimationStyle = new PictureWindowAnimationStyle();
		initSinaStyle();
		
		// Local flow first asks for permissions. If any is refused, a toast is shown and the
		// screen stays open; otherwise the picker opens.
		if (TextUtils.isEmpty(mGetImageNetUrl)) {
			PermissionExplainInfo infoWrite = new PermissionExplainInfo("android.permission.WRITE_EXTERNAL_STORAGE", "使用存储权限说明", "用于读取本机媒体文件");
			PermissionExplainInfo infoRead = new PermissionExplainInfo("android.permission.READ_EXTERNAL_STORAGE", "使用存储权限说明", "用于读取本机媒体文件");
			PermissionExplainInfo infoCamera = new PermissionExplainInfo("android.permission.CAMERA", "使用拍照权限说明", "用于拍取照片或录取视频文件");
			List<PermissionExplainInfo> requestPermissionsExplain = new ArrayList<>();
			requestPermissionsExplain.add(infoWrite);
			requestPermissionsExplain.add(infoRead);
			requestPermissionsExplain.add(infoCamera);
			PermissionManager.getInstance().requestPermissions(this, requestPermissionsExplain, new PermissionManager.PermissionListener() {
				@Override
				public void onPermissionResult(boolean isAllGranted, boolean isExistNeverRemind) {
					if (!isAllGranted) {
						ToastUtil.show("拒绝权限，将无法读取本机媒体文件文件");
					} else {
						// Crop is on only for types 2, 3 and 4; isGetImage is false only for type
						// 5. For example, type 3 gives crop on, square false and rectangle true,
						// which is a 9:16 frame.
						boolean isGoEditHead = mRequestImageType == REQUEST_IMAGE_TYPE_SQUARE || mRequestImageType == REQUEST_IMAGE_TYPE_RECTANGLE
								|| mRequestImageType == REQUEST_IMAGE_TYPE_RECTANGLE2;
						boolean isGoEditHeadSquare = mRequestImageType == REQUEST_IMAGE_TYPE_SQUARE;
						boolean isGoEditHeadRectangle = mRequestImageType == REQUEST_IMAGE_TYPE_RECTANGLE;
						goGetImageVideo(mRequestImageType != REQUEST_VIDEO_TYPE_NORMAL, isGoEditHead, isGoEditHeadSquare, isGoEditHeadRectangle);
					}
				}
			});
		} else {
			// Web flow: the page's answer comes back to onActivityResult under
			// REQUEST_GET_IMAGE_FROM_NET.
			WebViewActivity.startActivityOpenUrl(this, mGetImageNetUrl, REQUEST_GET_IMAGE_FROM_NET);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result is ignored. A cancelled web page, missing data or an empty URL leaves
		// the screen open until a background tap.
		if (resultCode == RESULT_OK && requestCode == REQUEST_GET_IMAGE_FROM_NET && data != null) {
			String imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
			LogUtils.e(TAG, "get from net image url=" + imageUrl);
			if (!TextUtils.isEmpty(imageUrl)) {
				String suffix = ".jpg";
				if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(".png")) {
					suffix = ".png";
				}
				String fileName = FileUtil.getFileIdName() + suffix;
				// The name from FileUtil.getFileIdName() plus the suffix passes through
				// checkFileNameSafe, and the file is saved under the camera image directory.
				final File file = new File(FileUtil.getCameraImagePath(), StringFormatUtil.checkFileNameSafe(fileName));
				// Only http URLs are downloaded. Any other URL is dropped silently, and the screen
				// stays open.
				if (UrlUtils.isHttpUrl(imageUrl)) {
					DiscoFileDownManager.getInstance().startDownFile(imageUrl, file.getAbsolutePath(), new DiscoFileDownManager.DiscoFileDownManagerListener() {
						@Override
						public void onFileDownError(String msg) {
							EaseDialogUtil.destoryDialog(mProgressDialog);
							ToastUtil.show("下载失败");
							// A failed download ends the screen with RESULT_CANCELED through
							// super.finish(), because the overridden finish() would do nothing.
							setResult(RESULT_CANCELED);
							UpdateGetImageVideoActivity.super.finish();
						}

						@Override
						public void onFileDownProgress(int currentLength, int totalLength) {

						}

						@Override
						public void onFileDownOK(String filePath, String localPath, Uri downUri) {
							// A media scan request is sent for the saved file so it can appear in
							// the device gallery that the picker lists.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
							ToastUtil.showLongTime("已保存至本地相册");
							EaseDialogUtil.destoryDialog(mProgressDialog);
							// 延时后再打开相册选取
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// The same type-to-options mapping as in the permission
									// callback in onCreate; a change to one must be made in both.
									boolean isGoEditHead = mRequestImageType == REQUEST_IMAGE_TYPE_SQUARE || mRequestImageType == REQUEST_IMAGE_TYPE_RECTANGLE
											|| mRequestImageType == REQUEST_IMAGE_TYPE_RECTANGLE2;
									boolean isGoEditHeadSquare = mRequestImageType == REQUEST_IMAGE_TYPE_SQUARE;
									boolean isGoEditHeadRectangle = mRequestImageType == REQUEST_IMAGE_TYPE_RECTANGLE;
									goGetImageVideo(mRequestImageType != REQUEST_VIDEO_TYPE_NORMAL, isGoEditHead, isGoEditHeadSquare, isGoEditHeadRectangle);
								}
							}, 800);
						}
					});
				}
			}
		}
	}
	
	
	/**
	 * Fills the picker theme used by goGetImageVideo. It must run before either flow can reach the
	 * picker.
	 */
	private void initSinaStyle() {
		//主題色調
		mPictureParameterStyle = new PictureParameterStyle();
		// 是否改变状态栏字体颜色(黑白切换)
		mPictureParameterStyle.isChangeStatusBarFontColor = true;
		// 是否开启右下角已完成(0/9)字体颜色综合样式
		mPictureParameterStyle.isOpenCompletedNumStyle = true;
		// 是否开启类似QQ、微信选择图片样式
		mPictureParameterStyle.isOpenCheckNumStyle = false;
		// 状态栏颜色
		mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
		// 标题栏背景色
		mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
		// 选择图片样式9宫格右下角选中图片样式
		mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
		// 相册文件夹列表选中图标样式
		mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
		// 图片列表左上角返回按钮图标样式
		mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.btn_tool_back;
		// 标题右侧按钮选中时的字体颜色
		mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
		// 标题右侧按钮未选中时的字体颜色
		mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
		// 标题栏字体颜色
		mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.black);
		// 标题栏右侧字体颜色
		mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.black);
		// 图片列表右侧勾选样式
		mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
		// 选择图片样式9宫格右下角选中图片字体颜色
		mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
		// 选择图片样式9宫格右下角未选中图片字体颜色;
		mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
		// 预览界面底部背景色
		mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
		// 外部预览界面删除按钮样式
		mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
		// 外部预览界面是否显示删除按钮
		mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
		// 原图按钮勾选样式
		mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
		// 底部背景色
		mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
		// The crop screen's colours use the same status bar font switch as the picker theme.
		mCropParameterStyle = new PictureCropParameterStyle(
				ContextCompat.getColor(this, R.color.white),
				ContextCompat.getColor(this, R.color.white),
				ContextCompat.getColor(this, R.color.black),
				mPictureParameterStyle.isChangeStatusBarFontColor);
	}

	//是否编辑头像
	private void goGetImageVideo(boolean isGetImage, boolean isCrop, boolean isGoEditHeadSquare, boolean isGoEditHeadRectangle) {
        // The selection goes to MyResultCallback, not to onActivityResult. SINGLE mode with
        // isSingleDirectReturn returns as soon as one item is tapped, or after cropping when crop
        // is on.
        PictureSelector.create(this)
                .openGallery(isGetImage ? PictureMimeType.ofImage() :PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(9)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isSingleDirectReturn(true)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isOriginalImageControl(true)
                .isUseCustomCamera(false)
                .isWeChatStyle(false)
                .setLanguage(0)// 中文
                .isPageStrategy(true)
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .setRecyclerAnimationMode(-1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
				.isEnableCrop(isCrop)
				.isCompress(false)
                .synOrAsy(true)
				.withAspectRatio(isGoEditHeadSquare ? 1 : (isGoEditHeadRectangle ? 9 : 16), isGoEditHeadSquare ? 1 : (isGoEditHeadRectangle ? 16 : 9))
				.isDragFrame(true)  //拖动
				.freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .hideBottomControls(true)
                .isGif(true)
				.circleDimmedLayer(false)//圈层
				.showCropFrame(true)
				.showCropGrid(true)
                .isOpenClickSound(false)
				.recordVideoSecond(30)
                .cutOutQuality(100)// 裁剪输出质量 默认100
                .minimumCompressSize(100)
				.forResult(new MyResultCallback());
	}

	/**
	 * 1.调用上传文件接口
	 * 2.上传成功后返回结果并关闭
	 * @param filePath 本地文件路径
	 */
	private void excuteUpdateFileAndSetResult(String filePath) {
		// With no network the method only shows a toast. No upload runs, and the screen stays open
		// until a background tap.
		if (!PhoneManager.getInstance().checkNetworkEnable()) {
			ToastUtil.showNetError();
			return;
		}
		mProgressDialog = EaseDialogUtil.showProgressDialog(this, "上传中…", true);
		// The upload type is UPDATE_TYPE_IMAGES whether the picked file is an image or a video.
		UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES, filePath, new UpdateFileManger.UpdateFileListener() {
			@Override
			public void onUpdateFileStart() {

			}

			@Override
			public void onUpdateFileProgress(long currentLength, long totalLength, int percent) {

			}

			@Override
			public void onUpdateFileSuccess(String idName, String url) {
				// On success the dialog is closed, and setResultFinish receives the remote URL and
				// the idName the upload manager reported.
				EaseDialogUtil.destoryDialog(mProgressDialog);
				setResultFinish(url, idName);
			}

			@Override
			public void onUpdateFileError(String msg, String requestTag) {
				// On failure the dialog is closed, a message is shown and the screen closes
				// with a cancelled result, on the main thread, as this runs on the upload SDK's.
				runOnUiThread(() -> {
					EaseDialogUtil.destoryDialog(mProgressDialog);
					ToastUtil.show("上传失败");
					setResult(RESULT_CANCELED);
					UpdateGetImageVideoActivity.super.finish();
				});
			}
		});
	}

	
	/**
	 * 不关闭页面，只有 setResultFinish() 或点击空白处才关闭
	 */
	@Override
	public void finish() {
		// Every plain finish() call, including any made by the picker flow, is swallowed here. The
		// only ways out are super.finish() in setResultFinish(), in the layout_all tap handler and
		// in the download and upload error callbacks.
		LogUtils.e("Override finish()");
	}
	
	/**
	 * The only path that returns RESULT_OK. Its second argument is stored under PARAM_FILE_PATH;
	 * from the upload callback that value is idName.
	 */
	private void setResultFinish(String imageUrl, String filePath) {
		LogUtils.e(TAG, "setResultFinish() imageUrl=" + imageUrl);
		LogUtils.e(TAG, "setResultFinish() filePath=" + filePath);
		Intent intentData = new Intent();
		intentData.putExtra(PARAM_FILE_URL, imageUrl);
		intentData.putExtra(PARAM_FILE_PATH, filePath);
		this.setResult(RESULT_OK, intentData);
		// super.finish() is needed here because this class's finish() does nothing.
		super.finish();
	}

	/**
	 * Result extra key holding the uploaded file's remote URL.
	 */
	public static final String PARAM_FILE_URL = "PARAM_FILE_URL";

	/**
	 * Result extra key holding the second argument of setResultFinish.
	 */
	public static final String PARAM_FILE_PATH = "PARAM_FILE_PATH";



}
