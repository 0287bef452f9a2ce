/*
 * Lets the user edit a block of text and return it to the caller. The text can come from four
 * places: content passed in the launching Intent, typing, text returned by ChatRobotActivity, and
 * OCR of an image picked from the gallery. For OCR, the picked Uri is resolved to a file path,
 * uploaded through UpdateFileManger, and the returned file URL is sent to AINetController; each
 * incoming piece is merged at the cursor by addOrInsertContent. executeIntent sets mLimitLength
 * and mActionCode from each incoming Intent, and these drive the character counter and the length
 * filter. Confirming returns the trimmed text only when a login is cached; otherwise it opens the
 * login screen.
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
import com.valvinia.activity.publish.robot.ChatRobotActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.manager.net.AINetController;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UpdateConstants;

//module:  扫描文字
public class NewCameraTextToReadActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * ACTION_CODE_NORMAL is the default when the Intent has no PARAM_ACTION_CODE.
     * ACTION_CODE_RECOGENISE_IMAGE, whether read from the Intent or received as a request code,
     * starts recognition instead of loading preset text.
     */
    private static final int ACTION_CODE_NORMAL = 1;
    private static final int ACTION_CODE_RECOGENISE_IMAGE = 2;
    //语音值依据
    private static final int ACTION_CODE_GET_AI_RESULT = 3;
    /**
     * Intent extra keys read by executeIntent. The public startActivityForResult helpers fill the
     * title, content and limit but not PARAM_ACTION_CODE, so a launcher that wants recognition
     * mode must add that key itself.
     */
    public static final String PARAM_BAR_TITLE = "PARAM_BAR_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";// 传入的内容
    /**
     * Key under which the trimmed edited text goes back to the caller in the result Intent.
     */
    public static final String PARAM_CONTENT_RESULT = "content";// 返回的内容
    public static final String PARAM_ACTION_CODE = "PARAM_ACTION_CODE";// 逻辑code
    public static final String PARAM_LIMIT_LENGTH = "PARAM_LIMIT_LENGTH";// 输入长度
    /**
     * 不限制长度
     */
    private static final int NOLimitLength = -1;
    /**
     * tv_num_tips is bound to the title bar's right slot (R.id.tv_right). It shows "length/limit"
     * when a limit is set and just the length otherwise.
     */
    private TextView tv_back, tv_title, tv_num_tips;
    private EditText mEditTextResult;// 编辑文本信息
    private TextView mTextViewAudio;
    private int mActionCode = ACTION_CODE_NORMAL;// 入口类型
    /**
     * Any value of 0 or below, including NOLimitLength, turns off both the "n/limit" counter
     * format and the LengthFilter.
     */
    private int mLimitLength = NOLimitLength;// 字数限制，不大于0时不限制
    /**
     * Loading dialog shown while an image is uploaded and recognised. It is dismissed on an upload
     * error or when OCR answers.
     */
    private Dialog mDialogLoading;
    /**
     * 照片路径
     */
    private String imageFilePath = null;

    /**
     * 打开界面，不限制长度
     *
     * @param activity
     * @param currentContent
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, String currentContent, String barTitle, int requestCode)
    {
        // Delegates with NOLimitLength, so no LengthFilter is installed and the counter shows the
        // plain length.
        startActivityForResult(activity, currentContent, barTitle, NOLimitLength, requestCode);
    }


    /**
     * 打开界面
     *
     * @param activity
     * @param currentContent
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, String currentContent, String barTitle, int limitLength, int requestCode)
    {
        // Example: limitLength 200 gives a counter starting at "0/200" and caps input at 200
        // characters. The caller picks requestCode and gets the text back under
        // PARAM_CONTENT_RESULT.
        Intent intent = new Intent(activity, NewCameraTextToReadActivity.class);
        intent.putExtra(PARAM_BAR_TITLE, barTitle);
        intent.putExtra(PARAM_CONTENT, currentContent);
        intent.putExtra(PARAM_LIMIT_LENGTH, limitLength);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForImage(Activity activity, String actionType)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_carmera_text_to_read);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        findViewById(R.id.text_view_camera).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_num_tips = findViewById(R.id.tv_right);
        tv_num_tips.setVisibility(View.VISIBLE);
        // Default title. executeIntent replaces it with PARAM_BAR_TITLE when that extra is
        // non-empty.
        tv_title.setText("编辑文字");
        mEditTextResult = findViewById(R.id.edit_text_result);
        mTextViewAudio = findViewById(R.id.text_view_audio_icon);
        mTextViewAudio.setOnClickListener(this);
        mEditTextResult.clearFocus();
        //屏蔽未开放功能
        //华为与vivo屏蔽语音功能
        if (AdsMangers.isHuawei() || AdsMangers.isVivo())//华为
        {
            // The audio entry is hidden on devices that AdsMangers reports as Huawei or Vivo, so
            // ChatRobotActivity cannot be opened from here on those devices.
            mTextViewAudio.setVisibility(View.GONE);
        }
        // Keeps the counter in step with every edit. With a limit of 10 and the text "hello" it
        // shows "5/10"; with no limit it shows "5".
        mEditTextResult.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                //统计总数
                if (editable != null && mLimitLength > 0)
                {
                    String content = editable.toString();
                    tv_num_tips.setText(content.length() + "/" + mLimitLength);
                } else
                {
                    String content = editable.toString();
                    if (content != null)
                    {
                        tv_num_tips.setText(content.length() + "");
                    } else
                    {
                        tv_num_tips.setText("0");
                    }
                }
            }
        });

        // Runs after the TextWatcher is attached, so any preloaded text also updates the counter.
        executeIntent(getIntent());
        mEditTextResult.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new Intent delivered to an existing instance re-reads the limit, title and action
        // code. Preset content is merged into the current text through addOrInsertContent rather
        // than replacing it.
        executeIntent(intent);
    }

    /**
     * 处理传入的参数
     */
    private void executeIntent(Intent intent)
    {
        if (intent != null)
        {
            String currentContent = intent.getStringExtra(PARAM_CONTENT);
            String barTitle = intent.getStringExtra(PARAM_BAR_TITLE);
            //个数限制
            mLimitLength = intent.getIntExtra(PARAM_LIMIT_LENGTH, NOLimitLength);
            if (!TextUtils.isEmpty(barTitle))
            {
                tv_title.setText(barTitle);
            }
            mActionCode = intent.getIntExtra(PARAM_ACTION_CODE, ACTION_CODE_NORMAL);
            // In recognition mode the preset content and the length limit are not applied;
            // recognition starts straight away with the stored imageFilePath.
            if (mActionCode == ACTION_CODE_RECOGENISE_IMAGE)
            {
                executeEnginesImageBeforeNet(imageFilePath);
            } else
            {
                //限制长度
                if (mLimitLength > 0)
                {
                    // The counter is reset to "0/limit" here. It gets its real value once
                    // addOrInsertContent below changes the text and afterTextChanged fires.
                    tv_num_tips.setText("0/" + mLimitLength);
                    mEditTextResult.setFilters(new InputFilter[]
                            {new InputFilter.LengthFilter(mLimitLength)});
                }
                //已有内容
                if (!TextUtils.isEmpty(currentContent))
                {
                    addOrInsertContent(currentContent);
                }
            }
        }

    }

    /**
     * 添加内容
     *
     * @param content
     */
    private void addOrInsertContent(String content)
    {
        // Null or empty content is ignored, and the text and cursor stay as they are.
        if (!TextUtils.isEmpty(content))
        {
            String currenText = mEditTextResult.getText().toString();
            // When the field is empty, the content simply becomes the whole text.
            if (TextUtils.isEmpty(currenText))
            {
                //添加
                mEditTextResult.setText(content);
            } else
            {
                // Example: text "abcd" with the cursor at 2 and content "XY" gives "abXYcd".
                int selection = mEditTextResult.getSelectionStart();
                // Content is inserted into the existing text at the cursor index. The append
                // branch is chosen only when the cursor is at or past the end.
                StringBuffer stringBuffer = new StringBuffer(currenText);
                if (selection >= currenText.length())
                {
                    stringBuffer = stringBuffer.append(content);
                    mEditTextResult.setText(stringBuffer.toString());
                } else
                {
                    stringBuffer = stringBuffer.insert(selection, content);
                    mEditTextResult.setText(stringBuffer.toString());
                }
            }
            // The cursor always moves to the end afterwards, even after a mid-text insert, so the
            // next insert appends unless the user moves the cursor.
            mEditTextResult.setSelection(mEditTextResult.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.text_view_audio_icon:
                //语音输入
                Intent intent = new Intent(this, ChatRobotActivity.class);
                // The chat result comes back in onActivityResult under ACTION_CODE_GET_AI_RESULT
                // and is merged with addOrInsertContent.
                startActivityForResult(intent, ACTION_CODE_GET_AI_RESULT);
                break;
            case R.id.text_view_camera:
                //相册选图
                imageFilePath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                Intent intentPicture = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentPicture.setType("image/*");
                // The reply is matched in onActivityResult by REQUEST_CODE_ALBUM.
                startActivityForResult(intentPicture,
                        REQUEST_CODE_ALBUM); // 打开相册
                break;

            case R.id.tv_button_ok:
                // Login gate: without a cached login the user is sent to LoginActivity, and this
                // screen stays open with its text intact.
                if (AppAcountCache.getLoginIsLogined())
                {
                    String content = mEditTextResult.getText().toString();
                    if (!TextUtils.isEmpty(content))
                    {
                        // Only leading and trailing whitespace is removed. An empty field is still
                        // returned as an empty string with RESULT_OK.
                        content = content.trim();
                    }
                    Intent intentResult = new Intent();
                    intentResult.putExtra(PARAM_CONTENT_RESULT, content);
                    setResult(RESULT_OK, intentResult);
                    finish();
                } else
                {
                    Intent intentTemp = new Intent(this, LoginActivity.class);
                    startActivity(intentTemp);
                    ToastUtil.show("请先登录账号");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Being a static constant, it can be declared after onClick uses it. Its value 5 keeps it
     * apart from codes 2 and 3, which onActivityResult also handles.
     */
    private static final int REQUEST_CODE_ALBUM = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled pick or chat does nothing. This album
        // check is a separate if statement, but since the request codes differ, at most one branch
        // acts on a given result.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null)
        {
            Uri uri = data.getData();
            if (uri != null)
            {
                // getImagePath returns null for a Uri it cannot resolve, such as an unhandled
                // document authority, and that value is passed on unchanged.
                String imagePath = getImagePath(uri);
                executeEnginesImageBeforeNet(imagePath);
            }
        }
        if (ACTION_CODE_RECOGENISE_IMAGE == requestCode && resultCode == RESULT_OK)
        {
            executeEnginesImageBeforeNet(imageFilePath);
        } else if (ACTION_CODE_GET_AI_RESULT == requestCode && resultCode == RESULT_OK)
        {
            // ChatRobotActivity returns its text under the key "CHAT_ROBOT_CONTENT".
            String content = data.getStringExtra("CHAT_ROBOT_CONTENT");
            if (!TextUtils.isEmpty(content))
            {
                addOrInsertContent(content);
            }
        }
    }

    /**
     * 根据Uri解析图片的文件路径
     */
    private String getImagePath(Uri uri)
    {
        String imagePath = null;
        // Three cases are handled. Document Uris are parsed by provider authority, content Uris
        // are queried for the MediaStore DATA column, and file Uris are read directly. Anything
        // else gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(this, uri))
        {
            // Document ids have the form "type:rest". For example, "primary:DCIM/a.jpg" gives
            // "primary" and "DCIM/a.jpg". For external storage only the primary volume is
            // resolved; other volumes leave null.
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri
                    .getAuthority()))
            {
                String id = docId.split(":")[0];
                if ("primary".equalsIgnoreCase(id))
                {
                    imagePath = Environment.getExternalStorageDirectory() + "/" + docId.split(":")[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri
                    .getAuthority()))
            {
                try
                {
                    // A downloads document id is parsed as a numeric row id and appended to the
                    // public downloads Uri. A non-numeric id is caught and gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    imagePath = getDataColumn(contentUri, null, null);
                } catch (NumberFormatException e)
                {
                    imagePath = null;
                }
            } else if ("com.android.providers.media.documents".equals(uri
                    .getAuthority()))
            {
                Uri contentUri = null;
                // The part before ':' picks the table, and only "image" sets one; the part after
                // ':' is the _ID used in the selection. For example, "image:42" queries
                // EXTERNAL_CONTENT_URI where _ID=42.
                String id = docId.split(":")[0];
                if ("image".equals(id))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[]{docId.split(":")[1]};
                imagePath = getDataColumn(contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            imagePath = this.getDataColumn(uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * 获取相册真实的路径
     *
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     */
    private String getDataColumn(Uri uri, String selection, String[] selectionArgs)
    {
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // A null or empty cursor leaves the path null. The finally block closes the cursor even
        // when getColumnIndexOrThrow throws.
        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 网络操作前，判定网络状态能够请求服务器
     */
    private void executeEnginesImageBeforeNet(String imagePath)
    {
        // Network availability is checked first. When offline, only a toast is shown, and neither
        // the dialog nor the upload starts.
        if (PhoneManager.getInstance().checkNetworkEnable())
        {
            // The dialog handle is kept in a field so the asynchronous callbacks can dismiss it
            // later.
            mDialogLoading = EaseDialogUtil.showProgressDialog(this, "识别中", true);
            //执行上传
            executeEnginesImageBySdk(imagePath);
        } else
        {
            ToastUtil.show("网络错误，请检查网络");
        }
    }

    /**
     * 上传照片到云存储
     */
    private void executeEnginesImageBySdk(String imagePath)
    {
        // Works in two steps: upload the local file, then hand the returned URL to OCR. The start
        // and progress callbacks do nothing.
        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES, imagePath, new UpdateFileManger.UpdateFileListener()
        {
            @Override
            public void onUpdateFileStart()
            {

            }

            @Override
            public void onUpdateFileProgress(long l, long l1, int i)
            {

            }

            @Override
            public void onUpdateFileError(String s, String s1)
            {
                // An upload failure ends the flow. The dialog is dismissed, no message is shown,
                // and the text is left unchanged.
                EaseDialogUtil.destoryDialog(mDialogLoading);
            }

            @Override
            public void onUpdateFileSuccess(String filePath, String fileUrl)
            {
                // OCR is requested only after a successful upload, and it uses fileUrl rather than
                // the local path.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                //上传成功以后识别
                AINetController.getInstance().excuteGetOcrResult(fileUrl, new AINetController.AINetControllerListener()
                {
                    @Override
                    public void onGetAISuccess(String result)
                    {
                        // Recognised text is merged at the cursor like any other input. An empty
                        // result leaves the text unchanged.
                        EaseDialogUtil.destoryDialog(mDialogLoading);
                        if (!TextUtils.isEmpty(result))
                        {
                            addOrInsertContent(result);
                        }
                    }

                    @Override
                    public void onGetAIError(String error)
                    {
                        // An OCR failure only dismisses the dialog, with no message and no change
                        // to the text.
                        EaseDialogUtil.destoryDialog(mDialogLoading);
                    }
                });
            }
        });
    }
}
