/*
 * Final publish step for a recorded reading. It receives a ProductUserInfo through the intent and
 * lets the user pick a background image, a location and topic tags. On save or send it converts
 * the recording from AAC to MP3 on a worker thread, uploads the MP3, and posts the product fields
 * to the server. The fields mIsExcuteSend, mLocationPoi and mLoadingDialog carry state from the
 * click handlers into excuteCheckDecode and the async callbacks. Control runs onClick,
 * checkNetEnableLogined, excuteCheckDecode, executeUpdateProduct, the upload listener, then
 * excuteAddProduct, which on a success code returns RESULT_OK and finishes.
 */
package com.valvinia.activity.record;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.bobomee.android.mentions.edit.listener.InsertData;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.location.LocationActivity;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.RaceInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.bean.constant.TopicToConstants;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.PersistManager;
import com.valvinia.manager.net.RaceController;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.MyAudioManager;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialogs.LoadingDialog;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.map.GaodeLocationPoi;
import com.valvinia.bean.constant.UpdateConstants;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 录音发布页面
 */

public class RecordStep3Activity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RecordStep3Activity";
    /**
     * Key under which startActivityForResult stores the Parcelable product and onCreate reads it
     * back.
     */
    public static final String PARAM_PRODUCT_INFO = "ProductInfo";// 录制信息param
    @BindView(R.id.iv_bg)
    public ImageView mImageViewBG;
    @BindView(R.id.edit_text_content)
    public MentionEditText mEditText;

    @BindView(R.id.tv_files_path)
    public TextView mTextViewPath;
    @BindView(R.id.tv_location)
    public TextView mTextViewLocation;
    @BindView(R.id.checkBox_agreement)
    public CheckBox mCheckBox;
    @BindView(R.id.checkBox_race)
    public CheckBox mCheckBoxRace;

    /**
     * Product being published; it stays null when the intent has no extras, and then initViews
     * skips filling the title, background and path.
     */
    private ProductUserInfo mProductInfo;
    /**
     * First race returned by the race query; its id is copied into the product but sent only while
     * mCheckBoxRace is checked.
     */
    private RaceInfo mRaceInfo;
    /**
     * True for send and false for save; onClick sets it before excuteCheckDecode, which turns it
     * into product status 1 or 0.
     */
    private boolean mIsExcuteSend = true;
    /**
     * Created in excuteCheckDecode, updated by upload progress and dismissed by the upload error,
     * conversion failure and server response callbacks.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Read once in onCreate and only logged in this class.
     */
    private boolean mIsHeadsetOn = false;
    private static final int REQUEST_GET_MUSIC_BG_CODE = 1;
    /**
     * Request codes tell onActivityResult which picker returned: image, location or topic.
     */
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;
    private static final int REQUEST_GET_LOCATION_CODE = 3;
    private static final int REQUEST_GET_TOPIC_CODE = 4;
    /**
     * Location chosen through LocationActivity; excuteCheckDecode copies it to the product only
     * when its type is not 1.
     */
    private GaodeLocationPoi mLocationPoi;

    /**
     * Wraps the product in a Bundle under PARAM_PRODUCT_INFO; the caller gets RESULT_OK under
     * requestCode after a successful publish.
     */
    public static void startActivityForResult(Activity activity, ProductUserInfo proInfo, int requestCode) {
        Intent intent = new Intent(activity, RecordStep3Activity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_PRODUCT_INFO, proInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_step3);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        // Binding must follow setContentView so the annotated views exist before initViews uses
        // them.
        ButterKnife.bind(RecordStep3Activity.this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProductInfo = bundle.getParcelable(PARAM_PRODUCT_INFO);
        }
        mIsHeadsetOn = MyAudioManager.getInstance().isLineBlueHeadsetOn();
        LogUtils.e(TAG, "mIsHeadsetOn=" + mIsHeadsetOn);
        // A non-default font (id above 0) is checked against a persisted count keyed TAG + "font";
        // for a non-VIP a count of 7 resets the font to 0 with a notice, while 6 keeps it.
        if (mProductInfo!=null && mProductInfo.getProductFontId()>0){
            int font = PersistManager.getAddTimes(TAG+"font");
            if (!AppAcountCache.isVip()&&font>6){
                mProductInfo.setProductFontId(0);
                ToastUtil.show("用新字体，请开通会员");
            }
        }
        // initViews runs before the race request so the views exist when the callback shows or
        // hides rl_race.
        initViews();
        // Asks for races with argument 4; only the first entry of the returned list is used.
        RaceController.getInstance().executeGetRaceResult(4, new RaceController.RaceControllerListener() {
            @Override
            public void onGetRaceSuccess(List<RaceInfo> raceTypes) {
                // A null or empty list hides the race row instead of showing a name.
                if (raceTypes!=null && raceTypes.size()>0){
                    mRaceInfo=raceTypes.get(0);
                    if (mProductInfo!=null){
                        mProductInfo.setProductRaceId(mRaceInfo.getRaceId());
                    }
                    findViewById(R.id.rl_race).setVisibility(View.VISIBLE);
                    TextView tvRece = findViewById(R.id.tv_race);
                    tvRece.setText(mRaceInfo.getRaceName());
                }else {
                    findViewById(R.id.rl_race).setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetRaceError(String msg) {
                // Errors are only shown as a toast; the race row keeps its layout visibility.
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * Wires the click listeners, then, when a product is present, fills the title, background and
     * suggested local file path, and watches the text field for typed characters.
     */
    private void initViews() {
        TextView tvTile = findViewById(R.id.tv_title);
        tvTile.setText("发布");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        findViewById(R.id.button_topic).setOnClickListener(this);
        findViewById(R.id.button_at).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The save path is shown only while the save-locally checkbox is checked.
                mTextViewPath.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Listeners above are attached even when there is no product.
        if (mProductInfo == null) return;
        // 标题
        tvTile.setText(mProductInfo.getProductArticleTitle());
        GlideUtils.load(this,mProductInfo.getProductBgImage(),mImageViewBG);
        // Name is the MP3 folder's current entry count plus one, then title, author and login
        // name; with 3 files present it starts with "4,". excuteCheckDecode rebuilds the name the
        // same way, so the two match only if the folder count is unchanged.
        String fileName = FileUtil.getDownMp3sPath().listFiles().length + 1 + ",朗诵汇《" + mProductInfo.getProductArticleTitle() + "》" + mProductInfo.getProductArticleAuthor() +
                "@"+ AppAcountCache.getLoginUserName()+".mp3";
        File tempFile = new File(FileUtil.getDownMp3sPath(), fileName);
        mTextViewPath.setText(tempFile.getAbsolutePath());


        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only to a single inserted character, so pasting several characters
                // triggers nothing.
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    // With count equal to 1, charAt(start) is the character just inserted.
                    char indexChar = s.toString().charAt(start);
                    mEditText.getSelectionStart();
                    if (indexChar == '@') {
                        ToastUtil.show("@");
                    }else if(indexChar == '#'){
                        // A typed '#' opens topic search; onActivityResult inserts the chosen
                        // topic as a tag.
                        TopicSearchActivity.startActivityForResult(RecordStep3Activity.this,1,REQUEST_GET_TOPIC_CODE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_bg:
                // 更换背景
                ImageBaseActivity.startActivityForResult(RecordStep3Activity.this,mProductInfo.getProductArticleTitle(),REQUEST_GET_IMAGE_BG_CODE);
                break;
            case R.id.rl_location:
                // 获取地理位置
                LocationActivity.startActivityForResult(RecordStep3Activity.this,REQUEST_GET_LOCATION_CODE);
                break;
            case R.id.button_topic:
                TopicSearchActivity.startActivityForResult(RecordStep3Activity.this,1,REQUEST_GET_TOPIC_CODE);
                break;
            // Save and send run the same checks; only mIsExcuteSend differs, giving product status
            // 0 or 1.
            case R.id.button_save:
                // A non-VIP entering the race is stopped with a dialog that leads to the VIP page;
                // nothing is uploaded.
                if (!AppAcountCache.isVip()&& mCheckBoxRace.isChecked()){
                    EaseDialogUtil.showConfirmDialog(RecordStep3Activity.this, "开通会员，才可以参加比赛活动", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenVipActivity.startActivity(RecordStep3Activity.this);
                        }
                    });
                    return;
                }
                if (checkNetEnableLogined()) {
                    // Set before the quota check so excuteCheckDecode sees the chosen mode.
                    mIsExcuteSend = false;
                    int sendTimes = PersistManager.getRecordSendDay1Times();
                    // Non-VIPs pass with a daily count of 0 to 3; a count of 4 or more opens the
                    // VIP page instead of uploading.
                    if (!AppAcountCache.isVip()&&sendTimes>3){
                        OpenVipActivity.startActivity(RecordStep3Activity.this);
                        ToastUtil.show("今日朗诵录制发布数已经用完，请开通会员不限次使用");
                        break;
                    }
                    excuteCheckDecode();
                }
                break;
            case R.id.button_send:
                if (!AppAcountCache.isVip()&& mCheckBoxRace.isChecked()){
                    EaseDialogUtil.showConfirmDialog(RecordStep3Activity.this, "开通会员，才可以参加比赛活动", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenVipActivity.startActivity(RecordStep3Activity.this);
                        }
                    });
                    return;
                }
                if (checkNetEnableLogined()) {
                    // Same flow as save, but the product is published with status 1.
                    mIsExcuteSend = true;
                    int sendTimes = PersistManager.getRecordSendDay1Times();
                    if (!AppAcountCache.isVip()&&sendTimes>3){
                        OpenVipActivity.startActivity(RecordStep3Activity.this);
                        ToastUtil.show("今日朗诵录制发布数已经用完，请开通会员不限次使用");
                        break;
                    }
                    excuteCheckDecode();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_IMAGE_BG_CODE) {
                if (data != null) {
                    String imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
                    // Only non-empty http URLs are accepted; the URL replaces the background that
                    // excuteAddProduct sends.
                    if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                        GlideUtils.load(RecordStep3Activity.this,imageUrl,mImageViewBG);
                        mProductInfo.setProductBgImage(imageUrl);
                    }
                }
            }else if (requestCode == REQUEST_GET_LOCATION_CODE) {
                if (data != null) {
                    GaodeLocationPoi poi = data.getParcelableExtra("LOCATION_POI_INFO");
                    if (poi != null) {
                        // Kept for excuteCheckDecode, which copies it onto the product at upload
                        // time.
                        mLocationPoi = poi;
                        mTextViewLocation.setText(poi.getName());
                    }
                }
            }else if (requestCode == REQUEST_GET_TOPIC_CODE) {
                if (data != null) {
                    TopicInfo topicInfo =data.getParcelableExtra("topicInfo");
                    if (topicInfo!=null){
                        // The tag holds the topic keyword and id; after a successful publish,
                        // excuteAddProduct links each inserted TopicTag id to the new product.
                        TopicTag tagData= new TopicTag(topicInfo.getTopicKeyWord(),topicInfo.getTopicId());
                        mEditText.insert(tagData);
                    }
                }
            }
        }
    }

    /**
     * 查看联网状态和用户登录状态
     *
     * @return
     */
    private boolean checkNetEnableLogined() {
        // Returns true only with network and a logged-in user; without login it opens
        // LoginActivity, without network it shows a toast, and both return false.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                // 未登录过APP，跳到登录Activity
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * 执行检查上传Product
     */
    private void excuteCheckDecode() {
        // Network is checked again because this is the point where the upload actually starts.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        // The dialog is created before any async work so the later callbacks can update and
        // dismiss it.
        mLoadingDialog = EaseDialogUtil.showProgressDialog(RecordStep3Activity.this, "上传…", true);
        // Editor text from getFormatCharSequence becomes the product's recommendation field.
        String lrcText = mEditText.getFormatCharSequence().toString();
        mProductInfo.setProductStatus(mIsExcuteSend ? 1 : 0);
        mProductInfo.setProductIsSaveLocal(mCheckBox.isChecked() ? 1 : 0);
        mProductInfo.setProductRecommendation(lrcText);
        // A location of type 1 is not sent; any other type sets both the location name and its
        // value.
        if (mLocationPoi!=null && mLocationPoi.getType()!=1){
            mProductInfo.setProductLocation(mLocationPoi.getName());
            mProductInfo.setProductLocationValue(mLocationPoi.getLocationValue());
        }
        // The upload runs independently of the local copy below, which runs on its own thread
        // whatever the upload result.
        executeUpdateProduct(mProductInfo);
        if (mCheckBox.isChecked()) {
            // 保存到本地
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The name is rebuilt from the folder count at copy time, so it can differ
                    // from the path shown in initViews if files were added since.
                    String fileName = FileUtil.getDownMp3sPath().listFiles().length + 1 + ",朗诵汇《" + mProductInfo.getProductArticleTitle() + "》" + mProductInfo.getProductArticleAuthor() +
                            "@"+ AppAcountCache.getLoginUserName()+".mp3";
                    File tempFile = new File(FileUtil.getDownMp3sPath(), fileName);
                    // Copies the original recording path, not the converted MP3.
                    FileUtil.copy(new File(mProductInfo.getProductFilePath()), tempFile);
                }
            }).start();
        }
    }

    /**
     * Checks that the recording file exists, then on a new thread converts it into the file from
     * getRecordMp3File2, uploads that file, and passes the returned URL to excuteAddProduct.
     */
    private void executeUpdateProduct(final ProductUserInfo productInfo) {
        LogUtils.e(TAG, "executeUpdateProduct(1)");
        final String productMp3FilePath = productInfo.getProductFilePath();
        // An empty path or a missing file stops here with a toast and nothing is uploaded.
        if (TextUtils.isEmpty(productMp3FilePath) || !new File(productMp3FilePath).exists()) {
            ToastUtil.show("出错，录音文件不存在，请联系客服");
            return;
        }
        LogUtils.e(TAG, "executeUpdateProduct(2)");
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "aac2mp3(1) productMp3FilePath="+productMp3FilePath);
                final File recordMp3File2 = FileUtil.getRecordMp3File2();
                // Any earlier output is deleted so the conversion writes a fresh file.
                if (recordMp3File2 != null && recordMp3File2.exists()) {
                    recordMp3File2.delete();
                }
                // On conversion success the MP3 is uploaded; on failure the dialog is dismissed
                // and a retry message shown.
                EpEditor.aac2mp3(productMp3FilePath , recordMp3File2.getAbsolutePath(), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e(TAG, "aac2mp3() onSuccess()");
                        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_MP3LRC, recordMp3File2.getAbsolutePath(),
                                new UpdateFileManger.UpdateFileListener() {
                                    @Override
                                    public void onUpdateFileStart() {
                                    }

                                    @Override
                                    public void onUpdateFileProgress(long bytesWritten, long totalSize, int progress) {
                                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                            // Shows the upload percentage in the dialog only while
                                            // it is still showing.
                                            mLoadingDialog.showTips("上传" + progress);
                                        }
                                    }

                                    @Override
                                    public void onUpdateFileSuccess(String filePath, String url) {
                                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.showTips("发布中…");
                                        }
                                        // The remote URL is stored on the product so
                                        // excuteAddProduct sends it as productFileUrl.
                                        productInfo.setProductFileUrl(url);
                                        // 执行上传到数据库
                                        excuteAddProduct(productInfo);
                                    }

                                    @Override
                                    public void onUpdateFileError(String filePath, String message) {
                                        // Dialog dismissal and toast are posted to the main
                                        // thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                EaseDialogUtil.destoryDialog(mLoadingDialog);
                                                ToastUtil.show("上传出错，请重试");
                                            }
                                        });
                                    }
                                });
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.e(TAG, "aac2mp3() onFailure()");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EaseDialogUtil.destoryDialog(mLoadingDialog);
                                ToastUtil.show("转换出错，请重试");
                            }
                        });
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Conversion progress is only logged, not shown in the dialog.
                        LogUtils.e(TAG, "aac2mp3() onProgress() progress="+progress);
                    }
                });

            }
        }).start();
    }

    /**
     * 执行上传到数据库
     *
     * @param productInfo
     */
    private void excuteAddProduct(ProductUserInfo productInfo) {
        LogUtils.e(TAG, "excuteAddProduct() lrcText="+"");
        // Builds the request JSON from the shared base, adds every product field, encrypts it, and
        // posts it through addOneProduct; the callback handles the server reply.
        OKHttpManager httpManager = OKHttpManager.getInstance();
        JSONObject paramJsonObject = httpManager.buildRequstParamJson();
        try {
            // Falls back to the persisted CURRENT_ARTICLE_INFO_ID (default 0) when the product's
            // article id is 0 or less; with id 0 and a stored 12, 12 is sent.
            int lastArticleId = productInfo.getProductArticleId() > 0 ? productInfo.getProductArticleId() : PersistTool.getInt("CURRENT_ARTICLE_INFO_ID", 0);
            paramJsonObject.put("productArticleTitle", productInfo.getProductArticleTitle());
            paramJsonObject.put("productArticleAuthor", productInfo.getProductArticleAuthor());
            paramJsonObject.put("productArticleContent", productInfo.getProductArticleContent());
            paramJsonObject.put("productType", productInfo.getProductType());
            paramJsonObject.put("productStatus", productInfo.getProductStatus());// 1.发布 0.保存
            paramJsonObject.put("productArticleId", lastArticleId);
            paramJsonObject.put("productBgImage", productInfo.getProductBgImage());// 朗读文章背景图片
            paramJsonObject.put("productBgImages", productInfo.getProductBgImages());
            paramJsonObject.put("productMusicId", productInfo.getProductMusicId());// 朗读背景音乐ID
            paramJsonObject.put("productFontId", productInfo.getProductFontId());// 字体
            paramJsonObject.put("productMusicName", productInfo.getProductMusicName());// 背景音乐名字
            paramJsonObject.put("productFileUrl", productInfo.getProductFileUrl());
            paramJsonObject.put("productTimeLength", productInfo.getProductTimeLength());
            paramJsonObject.put("productIsSaveLocal", productInfo.getProductIsSaveLocal());// 是否保存本地 1是保存
            paramJsonObject.put("productLocation", productInfo.getProductLocation());// 用户当前位置
            paramJsonObject.put("productLocationValue", productInfo.getProductLocationValue());// 位置参数
            paramJsonObject.put("productRecommendation", productInfo.getProductRecommendation());// 推荐语，也要发布的文本
            paramJsonObject.put("productArticleLrcText", productInfo.getProductArticleLrcText());
            // The race id is added only while the race checkbox is checked; otherwise the key is
            // omitted.
            if (mCheckBoxRace.isChecked()){
                paramJsonObject.put("productRaceId", productInfo.getProductRaceId());
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with the fields added
            // before it.
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The dialog is dismissed first on every response, successful or not.
                EaseDialogUtil.destoryDialog(mLoadingDialog);
                if (!response.isSuccessful()) {
                    // A non-2xx HTTP status is only logged; the page stays open.
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> bean = response.body();
                if (bean == null) return;

                // "0000" is the success code; any other code shows bean.retMsg.
                if ("0000".equals(bean.retCode)) {
                    AppData appData = bean.data;
                    // 解析productinfo
                    String productInfoJson = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(appData, false).app_service_resp_de, "productInfo");
                    ProductUserInfo productInfoNew = JsonParserManager.parserByGson(productInfoJson, ProductUserInfo.class);
                    // 跳到发布结果页面
                    RecordSendResultActivity.startActivity(RecordStep3Activity.this, productInfoNew);
                    LogUtils.e(TAG, "excuteAddProduct() productInfoNew id="+productInfoNew.getProductId());
                    // Each inserted TopicTag is linked to the new product id; other insert types
                    // are ignored.
                    Map<ForegroundColorSpan, InsertData> datas = mEditText.getInsertData();
                    if (datas!=null && datas.size()>0){
                        for(InsertData data:datas.values()){
                           if (data instanceof TopicTag){
                               TopicTag tagData= (TopicTag) data;

                               TopicToController.getInstance().excuteAddTopicToInfo(tagData.getTopicId(),TopicToConstants.TopicToType.TOPIC_TO_TYPE_PRODUCT,productInfoNew.getProductId(),0,TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL,null);
                           }
                        }
                    }
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller the publish succeeded before
                    // this page closes.
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    ToastUtil.showError(bean.retMsg, "发布出错");
                    LogUtils.e(TAG, "error="+bean.retMsg);
                    // Codes 3031, 3032 and 3033 also open the profile page with request code 44.
                    if (bean.retCode.equals("3032") || bean.retCode.equals("3031") || bean.retCode.equals("3033")) {
                        // 跳到个人资料页面
                        ProxyActivityManager.getInstance().startActivityForResult(
                                RecordStep3Activity.this, MyselfInfoActivity.class, 44);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // 错误
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mLoadingDialog);
            }
        };
        // Parameters are encrypted before being wrapped in the form body.
        JSONObject query = RequRespUtil.encryptReqJson(paramJsonObject);
        Call<AppBean<AppData>> userInfoAddCall = httpManager.getAppActionsApi().addOneProduct(httpManager.buildRequestFormBody(query.toString()));
        // The call is enqueued only when the API returns one; the reply arrives in the callback
        // above.
        if (userInfoAddCall != null) {
            userInfoAddCall.enqueue(callback);
        }
    }


}
