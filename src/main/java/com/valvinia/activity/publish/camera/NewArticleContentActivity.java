/*
 * Lets the user edit a block of text and hand it back to the calling screen as an activity result.
 * The text can be typed, filled in from OCR of an image picked from the album (the image is
 * uploaded, then its URL is sent for recognition), or filled in from a robot chat answer. The
 * static starters build the intent, and onCreate or onNewIntent pass it to executeIntent, which
 * reads the title, length limit and initial text. Every source of new text goes through
 * addOrInsertContent. mLimitLength is shared with the text watcher, and mDialogLoading is shared
 * by every loading dialog.
 */
package com.valvinia.activity.publish.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.mi.robot.RobotChatManager;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.GlobalConstants;
import com.valvinia.manager.net.AINetController;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UpdateConstants;

/**
 * 文章正文编辑页面
 */
public class NewArticleContentActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_num_tips;
	private EditText mEditTextResult;
	private TextView mTextViewAudio;
	public static final String PARAM_CONTENT = "PARAM_CONTENT";
	public static final String PARAM_BAR_TITLE = "PARAM_BAR_TITLE";
	/**
	 * Key under which the confirmed text is put in the result intent, so callers must read this
	 * key rather than PARAM_CONTENT.
	 */
	public static final String PARAM_CONTENT_RESULT = "content";
	public static final String PARAM_ACTION_CODE = "PARAM_ACTION_CODE";
	/**
	 * Set in executeIntent from PARAM_ACTION_CODE; ACTION_CODE_RECOGENISE_IMAGE runs image
	 * recognition instead of loading content and installing the length filter.
	 */
	private int mActionCode = ACTION_CODE_NORMAL;
	public static final String PARAM_LIMIT_LENGTH = "PARAM_LIMIT_LENGTH";
	/**
	 * Only a positive value acts as a cap; NOLimitLength (-1), zero or any negative value means
	 * uncapped, which switches the counter to a plain count.
	 */
	private int mLimitLength = NOLimitLength;

	private final static int ACTION_CODE_NORMAL = 1;
	private final static int ACTION_CODE_RECOGENISE_IMAGE = 2;
	private final static int ACTION_CODE_GET_AI_RESULT = 3;
	private final static int NOLimitLength = -1;
	/**
	 * Set to a FileUtil save path when the camera entry is tapped, before the album picker opens.
	 */
	private String imageFilePath = null;
	/**
	 * Holds only the most recent progress dialog; a new request overwrites it, and callbacks
	 * dismiss whatever it references at that moment.
	 */
	private Dialog mDialogLoading;
	private static final int REQUEST_CODE_ALBUM = 5;

	/**
	 * Delegates with NOLimitLength, so the editor opens uncapped.
	 */
	public static void startActivityForResult(Activity context, String content, String barTitle, int requesCode) {
		startActivityForResult(context, content, barTitle, NOLimitLength, requesCode);
	}

	/**
	 * No PARAM_ACTION_CODE is put here, so executeIntent falls back to ACTION_CODE_NORMAL and
	 * loads the content.
	 */
	public static void startActivityForResult(Activity context, String content, String barTitle, int limitLength, int requesCode) {
		Intent intent = new Intent(context, NewArticleContentActivity.class);
		intent.putExtra(PARAM_BAR_TITLE, barTitle);
		intent.putExtra(PARAM_CONTENT, content);
		intent.putExtra(PARAM_LIMIT_LENGTH, limitLength);
		context.startActivityForResult(intent, requesCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_article_content);

		tv_back = findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		findViewById(R.id.text_view_camera).setOnClickListener(this);

		findViewById(R.id.tv_button_ok).setOnClickListener(this);

		tv_title = findViewById(R.id.tv_title);
		tv_num_tips = findViewById(R.id.tv_right);
		tv_num_tips.setVisibility(View.VISIBLE);
		tv_title.setText("编辑文字");

		mEditTextResult = findViewById(R.id.edit_text_result);
		mTextViewAudio = findViewById(R.id.text_view_audio_icon);
		mTextViewAudio.setOnClickListener(this);

		mEditTextResult.clearFocus();

		// 华为和VIVO上隐藏该入口
		if (AdsMangers.isHuawei() || AdsMangers.isVivo()) {
			mTextViewAudio.setVisibility(View.GONE);
		}

		mEditTextResult.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows "length/limit" when capped, e.g. "hello" with limit 20 gives
				// "5/20"; uncapped it shows only "5".
				if (s != null && mLimitLength > 0) {
					String inputContent = s.toString();
					tv_num_tips.setText(inputContent.length() + "/" + mLimitLength);
				} else {
					String inputContent = s.toString();
					if (inputContent != null) {
						tv_num_tips.setText(inputContent.length() + "");
					} else {
						tv_num_tips.setText("0");
					}
				}
			}
		});

		Intent intent = getIntent();
		executeIntent(intent);

		// Focus is requested only after executeIntent has loaded any initial text.
		mEditTextResult.requestFocus();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		executeIntent(intent);
	}

	/**
	 * Runs again on every onNewIntent, so the title and limit are replaced, while new content is
	 * merged into the existing text rather than replacing it.
	 */
	private void executeIntent(Intent intent) {
		if (intent != null) {
			String content = intent.getStringExtra(PARAM_CONTENT);
			String barTitle = intent.getStringExtra(PARAM_BAR_TITLE);
			mLimitLength = intent.getIntExtra(PARAM_LIMIT_LENGTH, NOLimitLength);

			if (!TextUtils.isEmpty(barTitle)) {
				tv_title.setText(barTitle);
			}

			mActionCode = intent.getIntExtra(PARAM_ACTION_CODE, ACTION_CODE_NORMAL);
			if (mActionCode == ACTION_CODE_RECOGENISE_IMAGE) {
				executeEnginesImageBeforeNet(imageFilePath);
			} else {
				if (mLimitLength > 0) {
					tv_num_tips.setText("0/" + mLimitLength);
					// Android applies input filters to setText as well, so text added later by
					// addOrInsertContent is also cut at the limit.
					mEditTextResult.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimitLength)});
				}

				if (!TextUtils.isEmpty(content)) {
					addOrInsertContent(content);
				}

			}
		}
	}

	/**
	 * Puts text into the field in one of three ways: it sets the text when the field is empty,
	 * appends when the cursor is at or past the end, and otherwise inserts at the cursor. For
	 * example, "abcd" with the cursor at 2 plus "XY" gives "abXYcd". In every case the cursor then
	 * moves to the end.
	 */
	private void addOrInsertContent(String contentWillAdd) {
		if (TextUtils.isEmpty(contentWillAdd)) {
			return;
		}
		String contentResource = mEditTextResult.getText().toString();
		if (TextUtils.isEmpty(contentResource)) {
			mEditTextResult.setText(contentWillAdd);
		} else {
			int cursorIndex = mEditTextResult.getSelectionStart();
			StringBuffer sb = new StringBuffer(contentResource);
			if(cursorIndex >= contentResource.length()){
				sb.append(contentWillAdd);
				mEditTextResult.setText(sb.toString());
			}else{
				sb = sb.insert(cursorIndex, contentWillAdd);
				mEditTextResult.setText(sb.toString());
			}

		}

		mEditTextResult.setSelection(mEditTextResult.getText().toString().length());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_view_camera:
				// The save path is recorded first; the picked image itself comes back through
				// REQUEST_CODE_ALBUM in onActivityResult.
				imageFilePath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_button_ok:
				// Only a logged-in user gets a result; otherwise the login screen opens and this
				// editor stays open underneath it, keeping the text.
				if (AppAcountCache.getLoginIsLogined()) {
					String content = mEditTextResult.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						// Leading and trailing whitespace is trimmed, so text that is only spaces
						// comes back as an empty string.
						content = content.trim();
					}
					Intent data = new Intent();
					data.putExtra(PARAM_CONTENT_RESULT, content);
					setResult(RESULT_OK, data);
					finish();
				} else {
					startActivity(new Intent(NewArticleContentActivity.this, LoginActivity.class));
					ToastUtil.show("请先登录账号");
				}
				break;

			case R.id.text_view_audio_icon:
				// The text confirmed in the dialog is sent as a question to RobotChatManager under
				// a progress dialog; a non-empty answer is merged at the cursor, and an error is
				// shown as a toast.
				EaseDialogUtil.showEditDialog(NewArticleContentActivity.this, GlobalConstants.mChatRobotQuestion, new EaseDialogUtil.ShowEditDialogListener() {
					@Override
					public void onConfirmContent(String content) {
						mDialogLoading = EaseDialogUtil.showProgressDialog(NewArticleContentActivity.this, "加载中", true);
						RobotChatManager.getInstance().sendQuestionToServer(content, null, "langsonghui_name_29", "chat_notify_account", new RobotChatManager.ChatManagerReqeustListener() {
							@Override
							public void onReqeustSuccess(String content) {
								// The dialog is dismissed before insertion, and an empty answer is
								// dropped without notice.
								EaseDialogUtil.destoryDialog(mDialogLoading);
								if (!TextUtils.isEmpty(content)) {
									if (!TextUtils.isEmpty(content)) {
										addOrInsertContent(content);
									}
								}
							}

							@Override
							public void onReqeustError(String erroContent) {
								ToastUtil.show(erroContent);
								EaseDialogUtil.destoryDialog(mDialogLoading);
							}
						});
					}

					@Override
					public void onCancel() {

					}
				}, true);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从相册选取
		if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String imagePath = getImagePath(uri);
				executeEnginesImageBeforeNet(imagePath);
			}
		}

		// A separate check on request codes matching the action-code values: 2 reruns recognition
		// on imageFilePath, and 3 merges the "CHAT_ROBOT_CONTENT" extra.
		if (ACTION_CODE_RECOGENISE_IMAGE == requestCode && resultCode == RESULT_OK) {
			executeEnginesImageBeforeNet(imageFilePath);
		} else if (ACTION_CODE_GET_AI_RESULT == requestCode && resultCode == RESULT_OK) {
			String content = data.getStringExtra("CHAT_ROBOT_CONTENT");
			if (!TextUtils.isEmpty(content)) {
				addOrInsertContent(content);
			}
		}
	}

	/**
	 * Resolves a picked URI to a filesystem path, choosing the case by URI kind. For
	 * external-storage documents a "primary:DCIM/a.jpg" id becomes the storage root plus
	 * "/DCIM/a.jpg". Download documents use the id as a number, and a non-numeric id yields null.
	 * Media documents look up _ID in the images table. Plain content URIs query _data, file URIs
	 * return their path, and anything else returns null.
	 */
	private String getImagePath(Uri uri) {
		String path = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				String[] split = docId.split(":");
				String type = split[0];
				if ("primary".equalsIgnoreCase(type)) {
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					path = getDataColumn(contentUri, null, null);
				} catch (NumberFormatException e) {
					path = null;
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				String[] split = docId.split(":");
				String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				String selection = MediaStore.Images.Media._ID + "=?";
				String[] selectionArgs = new String[]{split[1]};
				path = getDataColumn(contentUri, selection, selectionArgs);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			path = getDataColumn(uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * Returns the _data column of the first matching row, or null when the query gives no cursor
	 * or no rows; the finally block closes the cursor on both paths.
	 */
	private String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {column};
		try {
			cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(columnIndex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 执行提供的文件去识别
	 */
	private void executeEnginesImageBeforeNet(String imageFilePath) {
		// Network is checked before anything is shown; when offline only a toast appears, and no
		// dialog or upload starts.
		if (PhoneManager.getInstance().checkNetworkEnable()) {
			mDialogLoading = EaseDialogUtil.showProgressDialog(NewArticleContentActivity.this, "识别中", true);
			executeEnginesImageBySdk(imageFilePath);
		} else {
			ToastUtil.show("网络错误，请检查网络");
		}
	}

	/**
	 * 上传图片后获取文字识别结果
	 */
	private void executeEnginesImageBySdk(String fileLocalPath) {
		// Two steps in sequence: UpdateFileManger uploads the image, then the returned URL goes to
		// AINetController for OCR, and non-empty recognized text is merged at the cursor.
		UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES, fileLocalPath, new UpdateFileManger.UpdateFileListener() {
			@Override
			public void onUpdateFileStart() {

			}

			@Override
			public void onUpdateFileProgress(long arg0, long arg1, int progress) {

			}

			@Override
			public void onUpdateFileError(String arg0, String arg1) {
				// An upload failure only closes the loading dialog, with no message to the user.
				EaseDialogUtil.destoryDialog(mDialogLoading);
			}

			@Override
			public void onUpdateFileSuccess(String arg0, String url) {
				// mDialogLoading is not touched here, so it stays visible through the OCR request
				// until one of the OCR callbacks dismisses it.
				EaseDialogUtil.destoryDialog(mProgressDialog);
				AINetController.getInstance().excuteGetOcrResult(url, new AINetController.AINetControllerListener() {
					@Override
					public void onGetAISuccess(String text) {
						EaseDialogUtil.destoryDialog(mDialogLoading);
						if (!TextUtils.isEmpty(text)) {
							addOrInsertContent(text);
						}
					}

					@Override
					public void onGetAIError(String errorMsg) {
						// An OCR failure closes the dialog silently, and the text is left
						// unchanged.
						EaseDialogUtil.destoryDialog(mDialogLoading);
					}
				});
			}
		});
	}
}
