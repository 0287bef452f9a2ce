/*
 * Collects a background-music entry and submits it to the server with addOneMusic. Most values
 * come back from other screens through onActivityResult or from a list dialog. They are stored
 * either in views or in mChannelType, mMusicIconUrl, mMusicFilePath and mMusicTimeLength, and the
 * OK button reads them from there. Picking an mp3 fills the name, keeps the local path for preview
 * playback through MediaPlayerManager, and uploads the file; only the URL returned by that upload
 * passes the submit checks. On success the new track is marked as collected, an AddMusicEvent is
 * posted on EventBus, and the screen closes.
 */
package com.valvinia.activity.background;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.imagebase.UpdateGetImageVideoActivity;
import com.valvinia.activity.phoneTxt.TxtSearcherActivity;
import com.valvinia.activity.phoneTxt.phone.FileItem;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.MusicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.dialogs.LoadingDialog;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.bean.constant.UpdateConstants;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMusicActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Request codes that route each launched screen's result to its branch in onActivityResult.
     */
    private static final int GET_GO_MUSIC_NAME_CODE = 1;
    private static final int GET_GO_MUSIC_AUTHOR_CODE = 2;
    private static final int GET_GO_MUSIC_FILE_CODE = 3;
    private static final int GET_GO_MUSIC_INTRODUCE_CODE = 4;
    private static final int GET_GO_MUSIC_ICON_CODE = 5;
    /**
     * The file row launches the picker with this code, and its branch both fills the form and
     * starts the upload.
     */
    private static final int GET_GO_MP3_CODE = 46;
    private TextView mMusicName;
    private ImageView  iv_music_icon;
    private CheckBox mCheckBoxAgreement;//是否勾选阅读协议
    private CheckBox  mCheckBoxStart;//音乐播放按钮
    private TextView mMusicAuthor;
    private TextView mMusicFileUrl;
    private TextView mMusicIntroduce;
    private TextView mMusicTpye;
    /**
     * Stays -1 until a type is picked from the dialog, and submit refuses any negative value.
     */
    private int mChannelType= -1;
    /**
     * Lets the play checkbox tell a resume after a pause from a first start of the current file.
     */
    private boolean isPause = false;
    private LoadingDialog mLoadingDialog;
    private String mMusicIconUrl;//配乐 图标链接
    /**
     * Local path used only for preview playback; the server receives the uploaded URL instead.
     */
    private String mMusicFilePath;
    private long mMusicTimeLength;//配乐 时长（毫秒），选mp3时取得

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_music);
        mMusicName = findViewById(R.id.tv_music_name_content);
        mMusicAuthor = findViewById(R.id.tv_music_author_content);
        mMusicFileUrl = findViewById(R.id.tv_music_file_content);
        mMusicIntroduce = findViewById(R.id.tv_music_introduce_content);
        mMusicTpye = findViewById(R.id.tv_music_type_content);
        iv_music_icon = findViewById(R.id.iv_music_icon);
        iv_music_icon.setOnClickListener(this);

        mCheckBoxAgreement = findViewById(R.id.checkBox_agreement);
        mCheckBoxStart= findViewById(R.id.button_start);
        // Checking plays the file: it resumes if it was paused, or otherwise starts mMusicFilePath
        // from the beginning. Unchecking pauses it. The box is made visible once an mp3 has been
        // picked, so a path is normally set by then.
        mCheckBoxStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(isPause){//重新播放
                        MediaPlayerManager.getInstance().restart();
                    }else{//开始播放
                        startPlay();
                    }
                    // Cleared after both start paths, so only a later uncheck marks the player as
                    // paused again.
                    isPause = false;
                }else{//暂停
                    MediaPlayerManager.getInstance().pause();
                    isPause = true;
                }
            }
        });
        findViewById(R.id.rl_music_name).setOnClickListener(this);
        findViewById(R.id.rl_music_author).setOnClickListener(this);
        findViewById(R.id.rl_music_file).setOnClickListener(this);
        findViewById(R.id.rl_music_introduce).setOnClickListener(this);
        findViewById(R.id.rl_music_tpye).setOnClickListener(this);
        findViewById(R.id.ll_music_icon).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        findViewById(R.id.tv_agreemnt).setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("添加配乐");
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.tv_button_ok:
            // A visitor who is not logged in is sent to LoginActivity, and nothing is submitted.
            if (AppAcountCache.getLoginIsLogined()) {
                String musicNameContent = mMusicName.getText().toString();
                String musicFileContent = mMusicFileUrl.getText().toString();
                String musicIntroduceContent = mMusicIntroduce.getText().toString();
                boolean  isAgreeMent = mCheckBoxAgreement.isChecked();
                // The checks run in a fixed order and stop at the first failure with its own
                // toast: name not blank, name containing Chinese, file text present, type chosen,
                // icon set, file text an http URL, icon an http URL, agreement ticked. For
                // example, a blank name shows only the name prompt, whatever else is missing.
                if (musicNameContent != null && !TextUtils.isEmpty(musicNameContent.trim())) {
                    if (!CMStringFormat.isContainChinese(musicNameContent)) {
                        ToastUtil.show("标题没有中文");
                        return;
                    }
                    // A picked file first shows its file name, which passes this check. It then
                    // fails the http check below until the upload has replaced it with a URL.
                    if (TextUtils.isEmpty(musicFileContent)) {
                        ToastUtil.show("请先输入音乐文件");
                        return;
                    }
                    if (mChannelType<0) {
                        ToastUtil.show("请选择类型");
                        return;
                    }
                    if (TextUtils.isEmpty(mMusicIconUrl)) {
                        ToastUtil.show("请先输入图标");
                        return;
                    }
                    if(!UrlUtils.isHttpUrl(musicFileContent)){
                        ToastUtil.show("输入音乐文件地址错误");
                        return;
                    }

                    if(!UrlUtils.isHttpUrl(mMusicIconUrl)){
                        ToastUtil.show("输入图标地址错误");
                        return;
                    }

                    if(!isAgreeMent){
                        ToastUtil.show("请阅读并同意知识产权承诺");
                        return;
                    }
                    // The network is checked before the progress dialog opens. Both response paths
                    // of excuteAddMusic close that dialog.
                    if (PhoneManager.getInstance().checkNetworkEnable()) {
                        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "发布中…", true);
                        // Author and introduction are not validated, so they may be empty. The
                        // time length stays 0 unless an mp3 was picked.
                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.musicName = musicNameContent;
                        musicInfo.musicAuthor = mMusicAuthor.getText().toString();
                        musicInfo.musicTimeLength = mMusicTimeLength;
                        musicInfo.musicOriginUrl = musicFileContent;
                        musicInfo.musicIntroduce = musicIntroduceContent;
                        musicInfo.musicIconUrl = mMusicIconUrl;
                        musicInfo.musicType = mChannelType;
                        excuteAddMusic(musicInfo);
                    } else {
                        ToastUtil.showNetError();
                    }
                } else {
                    ToastUtil.show("请输入名称");
                }
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                ToastUtil.show("请先登录账号");
            }
            break;
        case R.id.tv_agreemnt:
            WebViewActivity.startActivityOpenUrl(getActivity(),"https://app.example/article_agreement.html");
            break;
        case R.id.rl_music_name:
            String musicNameContent = mMusicName.getText().toString();
            NewCameraTextToReadActivity.startActivityForResult(getActivity(), musicNameContent, "名称", 15, GET_GO_MUSIC_NAME_CODE);
            break;
        case R.id.rl_music_author:
            String musicAuthorContent = mMusicAuthor.getText().toString();
            NewCameraTextToReadActivity.startActivityForResult(getActivity(), musicAuthorContent, "作者", 10, GET_GO_MUSIC_AUTHOR_CODE);
            break;
        case R.id.rl_music_file:
                // Opens the file search screen through the proxy manager. Its result returns a
                // FileItem under "PARAM_FILEITEM_INFO".
                ProxyActivityManager.getInstance().startActivityForResult(getActivity(),TxtSearcherActivity.class,1,GET_GO_MP3_CODE);
            break;
        case R.id.rl_music_introduce:
            String musicIntroduceContent = mMusicIntroduce.getText().toString();
            NewCameraTextToReadActivity.startActivityForResult(getActivity(), musicIntroduceContent, "介绍", GET_GO_MUSIC_INTRODUCE_CODE);
           break;
        case R.id.rl_music_tpye:
            // Each array entry must read "name-type" with an integer after the only hyphen. For
            // example, "Jazz-2" gives the name "Jazz" and the type 2. An empty entry leaves a null
            // name and type 0 at its index.
            String[] channelArray = getActivity().getResources().getStringArray(R.array.music_type_lists_for_add);
            final String[] channelNames = new String[channelArray.length];
            final int[] channelTypes = new int[channelArray.length];
            for (int i = 0; i < channelArray.length; i++) {
                String s = channelArray[i];
                if(!TextUtils.isEmpty(s)){
                    String[]  strings = s.split("-");
                    String channelName = strings[0];
                    int  channelType= Integer.parseInt(strings[1]);
                    channelNames[i] = channelName;
                    channelTypes[i] = channelType;
                }
            }
            // The clicked position indexes both parallel arrays, so the label shown and the type
            // stored always come from the same entry.
            SingleDialogUtil.showListDialogToChose2(getActivity(), channelNames, "选择类型", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String channelName = channelNames[position];
                    mChannelType = channelTypes[position];
                    mMusicTpye.setText(channelName);

                }

            });
            break;
        case R.id.iv_music_icon:
            // The square image screen uploads the picture and returns its URL under
            // "PARAM_FILE_URL".
            UpdateGetImageVideoActivity.startActivityForSquareImage(getActivity(),GET_GO_MUSIC_ICON_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the activity is finishing are dropped, so no finishing views
        // are updated.
        if (isFinishing()) {
            return;
        }
        // Any other result code, such as a cancel, leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            // Each text branch reads "content", trims it and writes it only if it is non-empty.
            // Clearing the text in the editor therefore keeps the old value.
            if (requestCode == GET_GO_MUSIC_NAME_CODE) {
                Bundle extras = data.getExtras();
                if(extras!=null){
                    String musicNameContent = extras.getString("content");
                    if(!TextUtils.isEmpty(musicNameContent)) {
                        musicNameContent = musicNameContent.trim();
                        mMusicName.setText(musicNameContent);
                    }
                }


            }
           else if (requestCode == GET_GO_MUSIC_AUTHOR_CODE) {
                Bundle extras = data.getExtras();
                if(extras!=null){
                    String musicAuthorContent = extras.getString("content");
                    if(!TextUtils.isEmpty(musicAuthorContent)) {
                        musicAuthorContent = musicAuthorContent.trim();
                        mMusicAuthor.setText(musicAuthorContent);
                    }
                }
            }
           else if (requestCode == GET_GO_MUSIC_FILE_CODE) {
                Bundle extras = data.getExtras();
                if(extras!=null){
                    String musicFileContent = extras.getString("content");
                    if(!TextUtils.isEmpty(musicFileContent)) {
                        musicFileContent = musicFileContent.trim();
                        mMusicFileUrl.setText(musicFileContent);
                    }
                }


            }
           else if (requestCode == GET_GO_MUSIC_INTRODUCE_CODE) {
                Bundle extras = data.getExtras();
                if(extras!=null){
                    String musicIntroduceContent = extras.getString("content");
                    if(!TextUtils.isEmpty(musicIntroduceContent)) {
                        musicIntroduceContent = musicIntroduceContent.trim();
                        mMusicIntroduce.setText(musicIntroduceContent);
                    }
                }
            }
          else if (requestCode == GET_GO_MUSIC_ICON_CODE) {//编辑页面回来
                Bundle extras = data.getExtras();
                if(extras!=null){
                    String musicIconContent = data.getStringExtra("PARAM_FILE_URL");
                    // Only an http URL is accepted, both shown through Glide and stored. Anything
                    // else is ignored without a message, and the previous icon stays.
                    if(!TextUtils.isEmpty(musicIconContent)&&UrlUtils.isHttpUrl(musicIconContent)){
                        GlideUtils.load(getActivity(),musicIconContent,iv_music_icon);
                        mMusicIconUrl = musicIconContent;
                        ToastUtil.show("设置配乐头像成功");
                    }
                }
            }else if (requestCode == GET_GO_MP3_CODE) {
                Bundle extras = data.getExtras();
                if(extras!=null){
                    FileItem fileItem= extras.getParcelable("PARAM_FILEITEM_INFO");
                    if(fileItem!=null){
                        mMusicFileUrl.setText(fileItem.getName());
                        mMusicFilePath = fileItem.getAbsolutePath();
                        mMusicTimeLength = fileItem.getFileMp3Length();
                        mCheckBoxStart.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(fileItem.getName())){
                            // The match is case-sensitive and anchored at the end. For example,
                            // "rain.mp3" becomes "rain", while "rain.MP3" stays unchanged.
                            mMusicName.setText(fileItem.getName().replaceAll("\\.mp3$",""));
                        }

                        excuteUpdateBGMusicFile(fileItem.getAbsolutePath());
                    }
                }

            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // An empty path shows an error toast instead of starting the player.
        if(!TextUtils.isEmpty(mMusicFilePath)){
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setFilePath(mMusicFilePath);
            MediaPlayerManager.getInstance().start(audioInfo);
        }else{
            ToastUtil.show("错误，播放路径为空");
        }


    }

    //上传mp3文件
    private void excuteUpdateBGMusicFile(String localpath) {
        // The dialog stays open for the whole upload. Its text tracks progress, so 42 percent
        // shows "上传42%".
        mLoadingDialog = EaseDialogUtil.showProgressDialog(getActivity(),"上传…",true);
        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_MUSIC_MP3,localpath,new UpdateFileManger.UpdateFileListener() {


            @Override
            public void onUpdateFileStart() {

            }

            @Override
            public void onUpdateFileProgress(long historyLength, long totalLength, int progress) {
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.showTips("上传"+progress+"%");
                }
            }

            @Override
            public void onUpdateFileSuccess(String localpath, String reqUrl) {
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    EaseDialogUtil.destoryDialog(mLoadingDialog);
                }
                ToastUtil.show("上传文件成功");
                mMusicFileUrl.setText(reqUrl);
            }

            @Override
            public void onUpdateFileError(String localpath, String errorMsg) {
                // Called on the upload SDK's thread, so the views are updated on the main thread.
                getActivity().runOnUiThread(() -> {
                    if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                        EaseDialogUtil.destoryDialog(mLoadingDialog);
                    }
                    ToastUtil.show("上传文件失败" + errorMsg);
                    // Clearing the field makes a later submit stop at the missing-file prompt
                    // until another mp3 is uploaded.
                    mMusicFileUrl.setText("");
                });
            }
        });
    }
    /**
     * 增加 配乐
     * @param  musicInfo
     */
    private void excuteAddMusic(MusicInfo musicInfo) {
        LogUtils.e(TAG,"excuteAddMusic()=");
        OKHttpManager client = OKHttpManager.getInstance();
        //json格式
        JSONObject jsonParam = client.buildRequstParamJson();
        // These keys are added to the base request JSON before it is encrypted. A failed put is
        // only printed, and the request is still sent.
        try {
            jsonParam.put("musicName",musicInfo.musicName);
            jsonParam.put("musicAuthor",musicInfo.musicAuthor);
            jsonParam.put("musicOriginUrl",musicInfo.musicOriginUrl);
            jsonParam.put("musicIconUrl",musicInfo.musicIconUrl);
            jsonParam.put("musicType",musicInfo.musicType);
            jsonParam.put("musicIntroduce",musicInfo.musicIntroduce);
            jsonParam.put("musicTimeLength",musicInfo.musicTimeLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback  callback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The dialog is closed first, so every return below leaves it dismissed.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // A non-2xx status or an empty body is only logged or ignored, and the screen
                // stays open.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    return;
                }

                // "0000" is the success code. Any other code shows the server's retMsg and keeps
                // the form open for another try.
                if ("0000".equals(body.retCode)) {//成功
                    if (body.data != null) {
                        // The data is decoded by RequRespUtil. The "MusicInfo" part is then taken
                        // from the decoded JSON and parsed with Gson.
                        AppDataDe respJsonData = RequRespUtil.excuteRepsAppBean(body.data, true);
                        //解析数据一下
                        String musicInfoJson = respJsonData.app_service_resp_de;
                        String musicInfoContent = JsonParserManager.getContentFromJson(musicInfoJson, "MusicInfo");
                        MusicInfo musicInfo = JsonParserManager.parserByGson(musicInfoContent, MusicInfo.class);
                        if(musicInfo!=null){
                            // The flag key is the prefix plus the id, so id 17 is stored as
                            // "musicIsCollection17".
                            PersistTool.saveBoolean("musicIsCollection"+musicInfo.musicId,true);//收藏
                            BackgroundMusicFragment.addOrDeleteCollectionMusic(musicInfo,true);
                            LogUtils.e(TAG,"MusicInfo id="+musicInfo.musicId);
                            AddMusicEvent  addMusicEvent = new AddMusicEvent();
                            addMusicEvent.setMusicInfo(musicInfo);
                            EventBus.getDefault().post(addMusicEvent);
                        }else{
                            LogUtils.e(TAG,"MusicInfo =null");
                        }
                        // The toast and finish run even when parsing gave null, but not when
                        // body.data was null.
                        ToastUtil.show("已添加在收藏中");
                        finish();

                    }
                } else {
                    ToastUtil.show(body.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // On a transport failure the error text is shown and the dialog is closed, and the
                // form stays for a retry.
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressDialog);
            }
        };
        // The encrypted JSON is sent as a form body. A null Call sends nothing and leaves the
        // progress dialog open.
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonParam);
        Call<AppBean<AppData>> excute = client.getAppActionsApi().addOneMusic(client.buildRequestFormBody(encryptReqJson.toString()));
        if(excute!=null) excute.enqueue(callback);
    }

    @Override
    public void onDestroy() {
        // Pauses only while the checkbox shows playing, so the preview does not keep sounding
        // after the screen is gone.
        if(mCheckBoxStart!=null&&mCheckBoxStart.isChecked()){
            MediaPlayerManager.getInstance().pause();
        }
        super.onDestroy();
    }

}
