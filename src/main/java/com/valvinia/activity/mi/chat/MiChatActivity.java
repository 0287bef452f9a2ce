/*
 * Runs one chat conversation with a user, a group or the robot account, and keeps a
 * reverse-laid-out message list in step with the local store and the chat manager. onCreate reads
 * the MiChatInfo extra, loads stored messages from MiConversationDB or asks MiChatManager to pull
 * history, which arrives later as a MiChatMsgListEvent. Text goes from the send button through
 * sendNormalText. Media goes from ImageEvent flags through a permission request, the picture
 * selector, MyResultCallback and sendImageOrVideo, which posts a MiVoiceContentEvent that
 * onMiVoiceContentEvent turns into an uploaded file message. EventBus stays registered from
 * onCreate until onDestroy, and popup menu choices return through onEditItemClick.
 */
package com.valvinia.activity.mi.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.images.ImageViewPagerActivity;
import com.valvinia.activity.main.chat.chat.ImageEvent;
import com.valvinia.activity.main.chat.chat.SimpleAppsGridView;
import com.valvinia.activity.main.chat.chat.activity.files.SendFileActivity;
import com.valvinia.activity.main.chat.chat.activity.toshare.ProductToShareActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.my.followfans.FollowFansActivity;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.mi.core.MiChatVoicePlayer;
import com.valvinia.activity.mi.core.MiConversationDB;
import com.valvinia.activity.mi.core.UserManager;
import com.valvinia.activity.mi.event.MiChatFansUserEvent;
import com.valvinia.activity.mi.event.MiChatMsgEvent;
import com.valvinia.activity.mi.event.MiChatMsgListEvent;
import com.valvinia.activity.mi.event.MiVoiceContentEvent;
import com.valvinia.activity.mi.robot.RobotChatManager;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.UserConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.PersistManager;
import com.valvinia.manager.PictureSelectorManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.map.GaodeLocationInfo;
import com.valvinia.util.map.GaodeLocationPoi;
import com.valvinia.util.map.GaodeMapLocationManager;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.views.emotionkeyboard.utils.GlobalOnItemClickManagerUtils;
import com.valvinia.views.jiguang.keyboard.XhsEmoticonsKeyBoard;
import com.valvinia.views.jiguang.keyboard.widget.FuncLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets the popup window callback onEditItemClick by implementing
 * HomePopWindow.HomePopWindowListener, and passes itself as that listener each time it opens a
 * menu.
 */
public class MiChatActivity extends MiChatBaseActivity implements HomePopWindow.HomePopWindowListener {
    /**
     * Extra key shared by startActivity, which writes it, and onCreate, which reads it back as a
     * Parcelable.
     */
    private static final String PARAM_MI_CHAT_INFO = "PARAM_MI_CHAT_INFO";
    private static final String TAG = "MiChatActivity";
    @BindView(R.id.jmui_title)
    public TextView mTVTitle;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ek_bar)
    public XhsEmoticonsKeyBoard ekBar;

    /**
     * Conversation descriptor taken from the launching intent; its group flag decides title, menu
     * type, send route and which incoming events belong here.
     */
    private MiChatInfo mMiChatInfo;
    /**
     * Account of the other party, used as the key for loading, deleting and matching messages and
     * for marking the current chat in MiConversationDB.
     */
    private String mTargetAccount;
    private MiChatQuickAdapter mChatAdapter;
    /**
     * Adapter position of the voice item whose animation was last started; it starts at 0 and is
     * read again when playback finishes or is interrupted.
     */
    private int mPosition;
    /**
     * True when the target account is the robot; it routes text through sendQuestionToRobot and
     * blocks the blacklist action.
     */
    private boolean mIsChatWithRobot; // 闲聊模式


    /**
     * Only supported entry point: onCreate needs the MiChatInfo extra set here, because it
     * dereferences it straight away.
     */
    public static void startActivity(Activity activity, MiChatInfo beans) {
        Intent intent = new Intent(activity, MiChatActivity.class);
        intent.putExtra(PARAM_MI_CHAT_INFO, beans);
        activity.startActivity(intent);
    }

    /**
     * Back button in the title bar; closes the screen, which runs onDestroy's cleanup.
     */
    @OnClick(R.id.jmui_cancel_btn)
    public void onImage1Click(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_chat);
        ButterKnife.bind(this);
       // EventBus throws if the same subscriber registers twice, so registration is guarded;
       // onDestroy undoes it.
       if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The right title button opens the popup menu at the button's screen position, and the
        // chosen item comes back to onEditItemClick.
        findViewById(R.id.jmui_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开弹窗

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Group chats get the HOME_POP_TYPE_CHAT_ACTIVITY2 menu and every other chat the
                // HOME_POP_TYPE_CHAT_ACTIVITY menu; the null check covers a tap arriving before
                // mMiChatInfo is read below.
                if (mMiChatInfo != null && mMiChatInfo.isTargetIsGroup()) {
                    HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_CHAT_ACTIVITY2, v, location[0], location[1], MiChatActivity.this);
                } else {
                    HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_CHAT_ACTIVITY, v, location[0], location[1], MiChatActivity.this);
                }
            }
        });
        // Must run before anything that uses mMiChatInfo or mTargetAccount, including the adapter
        // listeners and the initial history load further down.
        mMiChatInfo = getIntent().getParcelableExtra(PARAM_MI_CHAT_INFO);
        mTargetAccount = mMiChatInfo.getTargetUserAccount();
        // Computed once per screen, so the robot mode and the apps grid built with it stay fixed
        // for the lifetime of the activity.
        mIsChatWithRobot = RobotChatManager.getInstance().isRobotAccount(mTargetAccount);

        mTVTitle.setText(mMiChatInfo.isTargetIsGroup() ? mMiChatInfo.getTargetGroupName() : mMiChatInfo.getTargetUserName());

        // Reverse layout with stack-from-end draws adapter position 0 at the bottom, so the newest
        // message must sit at index 0 and scrollToBottom scrolls to position 0.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the list collapses the emoticon and function panels of the
                // input bar.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ekBar.reset();
                }
            }
        });

        // 初始化表情or输入框
        initView();

        // 按住说话监听
        ekBar.getVoiceOrText().setOnClickListener(new TextView.OnClickListener() {
            // The voice/text toggle switches the input bar mode and hands the voice button the
            // target account and this activity so it can record for this conversation.
            public void onClick(View v) {
                //根据ID判断具体的点击对象
                switch (v.getId()) {
                    case R.id.btn_voice_or_text:
                        ekBar.setVideoText();
                        ekBar.getBtnVoice().initConv(mTargetAccount, MiChatActivity.this);
                        break;
                }
            }
        });
        SimpleAppsGridView appsGridView = null;

        // Opening a function panel shrinks the visible list, so it scrolls back to the newest
        // message to keep it in view.
        ekBar.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int i) {
                scrollToBottom();

            }

            @Override
            public void OnFuncClose() {

            }
        });
        // The apps grid gets the robot flag, so the same panel can offer different actions in
        // robot mode; its choices reach this screen as ImageEvent flags.
        appsGridView = new SimpleAppsGridView(this, mIsChatWithRobot);
        ekBar.addFuncView(appsGridView);

        // When the input box changes size, for example when its text wraps to another line, the
        // list is scrolled again so the newest message stays visible.
        ekBar.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> scrollToBottom());

        // Send flow: scroll down, reject empty input, reject blacklisted users, apply the daily
        // limit for non-VIP users, then send and clear the box only on success.
        ekBar.getBtnSend().setOnClickListener(v -> {
            String input = ekBar.getEtChat().getText().toString();
            scrollToBottom();
            if (TextUtils.isEmpty(input)) {
                ToastUtil.show("请输入内容");
                return;
            }
            // Users whose status equals the blacklist constant get a toast and nothing is sent.
            int userStatus = AppAcountCache.getUserStatus();
            if (userStatus == UserConstants.UserStatus.USER_STATUS_BLACK) {
                ToastUtil.show("你被管理员，加入黑名单。如有疑问，可以联系客服");
                return;
            }
            // The count is read under this screen's TAG key; non-VIP users with a value above 8
            // are sent to OpenVipActivity instead of sending, so a value of 9 blocks while 8 still
            // sends.
            int times = PersistManager.getAddDay1Times(TAG);

            if (!AppAcountCache.isVip() && times > 8) {
                OpenVipActivity.startActivity(this);
                ToastUtil.show("今日私信数已经用完，请开通会员");
            } else {
                // The input is cleared only when sendNormalText returns true, so offline text
                // stays in the box to try again.
                boolean sendStatus = sendNormalText(input);
                if (sendStatus) {
                    // 清空输入框
                    ekBar.getEtChat().setText("");
                }
            }

        });


        // 配置聊天详情列表
        mChatAdapter = new MiChatQuickAdapter(this);
        // bindToRecyclerView is called after setAdapter so the adapter holds the list reference
        // that getViewByPosition needs in the voice handlers below.
        mRecyclerView.setAdapter(mChatAdapter);
        mChatAdapter.setEnableLoadMore(true);
        mChatAdapter.bindToRecyclerView(mRecyclerView);
        // 设置子布局点击监听
        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The item can be missing if the list changed between layout and click, so null
                // stops the handler.
                MiChatMsg miChatMsg = mChatAdapter.getItem(position);
                if (miChatMsg == null) {
                    return;
                }
                switch (view.getId()) {
                    // 单击头像,进入详情
                    case R.id.jmui_avatar_iv:
                        // Tapping an avatar opens the sender's profile; the user id comes from
                        // MiChatManager's lookup by message account.
                        UserDetailActivity.startActivity(MiChatActivity.this, miChatMsg.getMsgFromUserName(), MiChatManager.getInstance().getUserIdByMsgAccount(miChatMsg.getMsgFromUserAccount()));
                        break;

                    // 文本消息，或者播放语音
                    case R.id.jmui_msg_content:
                        // Types 1 and 2 only read the tapped text; types 7 and 8 go through the
                        // voice playback toggle.
                        if (miChatMsg.getMsgType() == 1 || miChatMsg.getMsgType() == 2) {
                            TextView textView = (TextView) view;
                            String copy = textView.getText().toString();
                        } else if (miChatMsg.getMsgType() == 7 || miChatMsg.getMsgType() == 8) {
                            // While a voice is playing, its animation is stopped and parked on a
                            // fixed frame and the player is stopped. Tapping the same item again
                            // therefore acts as stop only, while tapping another voice item stops
                            // the old one and starts the new one.
                            if (MiChatVoicePlayer.getInstance().isPlaying() && mPosition >= 0) {
                                // stop play & reset anim diff
                                ImageView imageView = (ImageView) mChatAdapter.getViewByPosition(mPosition, R.id.jmui_voice_iv);
                                // The row for mPosition can be off screen or recycled, so a null
                                // view or a non-animation drawable is skipped rather than cast.
                                Drawable animationDrawable = imageView != null ? imageView.getDrawable() : null;
                                if (animationDrawable != null && animationDrawable instanceof AnimationDrawable) {
                                    AnimationDrawable animationPlay = (AnimationDrawable) animationDrawable;
                                    animationPlay.stop();
                                    animationPlay.selectDrawable(2);
                                }
                                MiChatVoicePlayer.getInstance().stop();
                                if (mPosition == position) {
                                    return;
                                }
                            }
                            // A non-empty server URL takes priority; otherwise the local file path
                            // is used, which covers messages that have not finished uploading.
                            AudioInfo audioInfo = new AudioInfo();
                            if (!TextUtils.isEmpty(miChatMsg.getMiFileInfo().getMsgFileUrl())) {
                                audioInfo.setDownloadUrl(miChatMsg.getMiFileInfo().getMsgFileUrl());
                            } else {
                                audioInfo.setFilePath(miChatMsg.getMiFileInfo().getMsgFilePath());
                            }

                            // The finish callback reads mPosition when playback ends, not the
                            // position tapped now, so it resets whichever item was started last.
                            MiChatVoicePlayer.getInstance().start(audioInfo,
                                    new MiChatVoicePlayer.MiChatVoicePlayListener() {
                                        @Override
                                        public void onPlayFinish() {
                                            ImageView imageView = (ImageView) mChatAdapter.getViewByPosition(mPosition, R.id.jmui_voice_iv);
                                            if (imageView != null && imageView.getDrawable() != null) {
                                                Drawable animationDrawable = imageView.getDrawable();
                                                if (animationDrawable != null && animationDrawable instanceof AnimationDrawable) {
                                                    AnimationDrawable animationPlay = (AnimationDrawable) animationDrawable;
                                                    animationPlay.stop();
                                                    animationPlay.selectDrawable(2);
                                                }
                                            }

                                        }
                                    });

                            // The voice drawables set here must be animation lists, because the
                            // next lines cast the drawable to AnimationDrawable and start it.
                            ImageView imageView = (ImageView) baseQuickAdapter.getViewByPosition(position, R.id.jmui_voice_iv);
                            imageView.setImageResource(miChatMsg.isSend() ? R.drawable.jmui_voice_send : R.drawable.jmui_voice_receive);
                            AnimationDrawable animationPlay = (AnimationDrawable) imageView.getDrawable();
                            animationPlay.start();
                            // Records the playing row so the next tap or the finish callback can
                            // find and stop its animation.
                            mPosition = position;
                        }
                        break;

                    case R.id.jmui_picture_iv:
                        // Types 3 and 4 open the full-screen image viewer with the message's
                        // target URL.
                        if (miChatMsg.getMsgType() == 3
                        || miChatMsg.getMsgType() == 4) {
                            ImageViewPagerActivity.startActivity(MiChatActivity.this, miChatMsg.getTargetUrl());
                        }
                        break;

                    case R.id.layout_product:
                        // The product card's JSON is parsed with Gson into ProductUserInfo and
                        // opened in the player screen.
                        ProductUserInfo productInfo = JsonParserManager.parserByGson(miChatMsg.getMsgTargetInfo(), ProductUserInfo.class);
                        PlayPoemActivity.startActivity(MiChatActivity.this, productInfo);
                        break;

                    case R.id.ll_businessCard:
                        // The business card JSON is parsed with fastjson into UserInfo, whose name
                        // and id open the profile screen.
                        UserInfo userInfo = FastJsonHelper.parserJsonToObject(miChatMsg.getMsgTargetInfo(), UserInfo.class);
                        UserDetailActivity.startActivity(MiChatActivity.this,
                                userInfo.getUserName(), userInfo.getId());
                        break;

                }

            }
        });
        mChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MiChatMsg miChatMsg = mChatAdapter.getItem(position);
            }
        });
        // 设置子布局长按事件监听
        mChatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Returning true in every branch consumes the long press, so the plain item
                // long-click listener does not also fire.
                MiChatMsg miChatMsg = mChatAdapter.getItem(position);
                if (miChatMsg == null) {
                    return true;
                }
                switch (view.getId()) {
                    //长按文本消息，支持删除，复制等操作
                    case R.id.jmui_msg_content:
                        // The pressed position is stored in the popup singleton because
                        // onEditItemClick only gets the chosen action, and it reads this position
                        // back to copy or delete the message.
                        HomePopWindow.getInstance().setListViewPostion(position);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // The popup is opened at the rawX/rawY coordinates, as floats cut down to
                        // ints, with the receive-message menu type.
                        HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_CHAT_RECEIVE, view, new Float(rawX).intValue(), new Float(rawY).intValue(), MiChatActivity.this);

                        break;

                    case R.id.jmui_avatar_iv:
                        UserDetailActivity.startActivity(MiChatActivity.this, miChatMsg.getMsgFromUserName(), MiChatManager.getInstance().getUserIdByMsgAccount(miChatMsg.getMsgFromUserAccount()));
                        break;

                    case R.id.jmui_picture_iv:
                    case R.id.layout_product:
                        // Picture and product items can only be deleted. After confirmation the
                        // row leaves the adapter and the message is deleted from the stored
                        // conversation under mTargetAccount.
                        EaseDialogUtil.showConfirmDialog(MiChatActivity.this, "确定删除？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mChatAdapter.remove(position);
                                MiConversationDB.getInstance().deleteMiChatMsg(mTargetAccount, miChatMsg);
                            }
                        });
                        break;
                }
                return true;
            }
        });
        mChatAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                MiChatMsg miChatMsg = mChatAdapter.getItem(position);
                return true;
            }
        });

        // Connects emoticon grid selections to the chat input box so chosen emoticons are inserted
        // there.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(ekBar.getEtChat());
        // 添加更多数据
        List<MiChatMsg> miChatMsgList = MiConversationDB.getInstance().getMiChatMsgList(mTargetAccount);
        // Local history is shown at once when present; only an empty or null result triggers the
        // remote pull, whose answer arrives as a MiChatMsgListEvent.
        if (miChatMsgList != null && miChatMsgList.size() > 0) {
            LogUtils.e(TAG, " mChatAdapter.addData list.size()=" + miChatMsgList.size());
            // 列表为倒序布局，最新的消息放在最前面
            Collections.reverse(miChatMsgList);
            mChatAdapter.setNewData(miChatMsgList);
            // A smooth scroll followed by an immediate jump both aim at position 0, the newest
            // message at the bottom of the reversed list.
            mRecyclerView.smoothScrollToPosition(0);
            scrollToBottom();
        } else {
            // 没有本地数据就从服务器获取
            MiChatManager.getInstance().pullP2PHistory(mMiChatInfo);
        }

        // Marks this account as the one being viewed; onDestroy clears the mark by setting an
        // empty string.
        MiConversationDB.getInstance().setCurrentChattingAccount(mTargetAccount);
        RelativeLayout adbanner = findViewById(R.id.adcontainer_chat);
        // The banner is loaded into its container only when the ad switch reports on.
        boolean isAdOn = AdsMangers.isAdOn(false);
        if (isAdOn){
            AdsMangers.showBannerAD(this, adbanner);
        }

    }

    /**
     * Returns false only when isNetOK fails; otherwise the message is handed to the robot, group
     * or user route and true is returned whatever that route does.
     */
    public boolean sendNormalText(String input) {

        boolean res = isNetOK();
        if (!res) {
            return res;
        }
        // 根据目标是用户还是个群组，分别执行发送动作
        if (mIsChatWithRobot) {
            // Robot chats take precedence over the group flag, and no location is sent with plain
            // typed text.
            sendQuestionToRobot(input, null, mMiChatInfo);
        } else {
            if (mMiChatInfo.isTargetIsGroup()) {

                // Group messages are addressed by group id, name and head image from mMiChatInfo.
                MiChatManager.getInstance().sendsendGroupMsgAdd(mMiChatInfo.getTargetGroupId(), mMiChatInfo.getTargetGroupName(), mMiChatInfo.getTargetGroupHead(), input);


            } else {
                // 发送真实消息
                MiChatManager.getInstance().sendMsgAccountAdd(mMiChatInfo.getTargetUserAccount(), mMiChatInfo.getTargetUserName(), mMiChatInfo.getTargetUserHead(), input);

            }
        }
        // Here res is always true, because the false case returned early above.
        return res;
    }


    // 发送问题给机器人
    public void sendQuestionToRobot(String question, String location, MiChatInfo miChatInfo) {
        // The question goes to the robot handling first, then is also sent as an ordinary user
        // message to the target account, with fields taken from mMiChatInfo rather than the
        // miChatInfo argument.
        sendQuestionToRobotAction(question, location, miChatInfo);
        MiChatManager.getInstance().sendMsgAccountAdd(mMiChatInfo.getTargetUserAccount(), mMiChatInfo.getTargetUserName(), mMiChatInfo.getTargetUserHead(), question);

    }



    @Override
    public void onDestroy() {
        // Unregistering first stops queued events from reaching a screen that is being destroyed.
        EventBus.getDefault().unregister(this);
        // Clears the current-chat mark set at the end of onCreate.
        MiConversationDB.getInstance().setCurrentChattingAccount("");


        super.onDestroy();

    }

    private void goGetImageVideo(boolean isPublishImage){
        // Opens the picture selector with an empty preselection list; its result goes to
        // MyResultCallback, which keeps the image-or-video choice.
        PictureSelectorManager.getInstance().goGetImageVideo(this,isPublishImage,true,new ArrayList<LocalMedia>(),new MyResultCallback(isPublishImage));
    }

    /**
     * 发送选中的图片或者视频
     */
    private void sendImageOrVideo(boolean isImage, LocalMedia localMedia) {
        // A null pick is only logged and nothing is sent.
        if (localMedia==null){
            LogUtils.e(TAG, "sendImageOrVideo() localMedia is null");
            return;
        }
        LogUtils.e(TAG, "sendImageOrVideo() localMedia =" + localMedia);

        // The real path is preferred, and the plain path is used only when it is empty.
        String filePath = localMedia.getRealPath();
        if (TextUtils.isEmpty(filePath)){
            filePath = localMedia.getPath();
        }
        LogUtils.e(TAG, "path=" + filePath);
        // The file must exist on disk; a missing file is logged and dropped.
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            LogUtils.e(TAG, "sendImageOrVideo() targetFile is null");
            return;
        }

        // Non-VIP users cannot send files at or above 100485760 bytes; VIP users skip this limit.
        if (targetFile.length() >= 100485760L && !AppAcountCache.isVip()) {
            ToastUtil.show("不支持发送100MB的文件");
            return;
        }
        // Video keeps message type 3 and record type 5, and image switches to message type 2 and
        // record type 3; the duration is 0 for both.
        int msgType = 3;

        if (isImage) {
            msgType = 2;

            String content = "[图片]";

            // The event is posted rather than handled directly, and since this activity is
            // registered, onMiVoiceContentEvent picks it up on the main thread and creates, stores
            // and uploads the message.
            MiVoiceContentEvent msgEvent = new MiVoiceContentEvent(filePath, msgType, 0L, 3, content);
            EventBus.getDefault().post(msgEvent);

        } else {

            String content = "[视频]";

            MiVoiceContentEvent msgEvent = new MiVoiceContentEvent(filePath, msgType, 0L, 5, content);
            EventBus.getDefault().post(msgEvent);
        }

    }

    /**
     * Dispatches apps-grid actions by flag; flags not listed below do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event) {
        int flag = event.getFlag();
        switch (flag) {

            // Flag 2 asks for storage, microphone and camera permissions and opens the selector in
            // video mode, since false leads sendImageOrVideo down the video branch.
            case 2:
                PermissionExplainInfo writeExplainInfo = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取图片视频文件");
                PermissionExplainInfo microPhoneInfo = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO, "使用麦克风录音音频权限说明", "用于图片拍照视频录制");
                PermissionExplainInfo cameraExplainInfo = new PermissionExplainInfo(Manifest.permission.CAMERA, "使用拍照权限说明", "用于拍取照片或录取视频文件");
                List<PermissionExplainInfo> listExplain = new ArrayList<>();
                listExplain.add(writeExplainInfo);
                listExplain.add(microPhoneInfo);
                listExplain.add(cameraExplainInfo);
                PermissionManager.getInstance().requestPermissions(this, listExplain, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isGrantPermission, boolean isPublish) {
                        // The selector opens when permission is granted or when the listener's
                        // second flag is true.
                        if (isGrantPermission || isPublish) {
                            goGetImageVideo(false);
                        }
                    }
                });
                break;
            // Flag 1 is the same permission flow, but opens the selector in image mode.
            case 1:

                PermissionExplainInfo writeExplainInfo2 = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取图片视频文件");
                PermissionExplainInfo microPhoneInfo2 = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO, "使用麦克风录音音频权限说明", "用于图片拍照视频录制");
                PermissionExplainInfo cameraExplainInfo2 = new PermissionExplainInfo(Manifest.permission.CAMERA, "使用拍照权限说明", "用于拍取照片或录取视频文件");
                List<PermissionExplainInfo> listExplain2 = new ArrayList<>();
                listExplain2.add(writeExplainInfo2);
                listExplain2.add(microPhoneInfo2);
                listExplain2.add(cameraExplainInfo2);
                PermissionManager.getInstance().requestPermissions(this, listExplain2, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isGrantPermission, boolean isPublish) {
                        if (isGrantPermission || isPublish) {
                            goGetImageVideo(true);
                        }
                    }
                });
                break;

            case 4:
                // Flag 4 checks only storage permission itself; without it the user gets a long
                // toast instead of the file screen.
                if (ContextCompat.checkSelfPermission(MiChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在应用管理中打开“读写存储”访问权限！", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(MiChatActivity.this, SendFileActivity.class));
                }
                break;

            case 7:

                // Flag 7 opens the follow/fans list for the logged-in user, with 0 as its second
                // argument.
                FollowFansActivity.startActivityForGet(MiChatActivity.this, 0, AppAcountCache.getLoginUserId());
                break;

            case 8:
                // Flag 8 opens product sharing with request code 101, which onActivityResult
                // handles.
                ProductToShareActivity.startActivityForResult(this, 101);
                break;

            // These flags send the event's text content to the robot as a quick question, without
            // location.
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                // 把快捷问题发送给机器人
                sendQuestionToRobot(event.getContent(), null, mMiChatInfo);
                break;

            case 15:
                // 定位后带上地址信息发送给机器人
                GaodeMapLocationManager.getInstance().getBaiduMapLocationInfo(new GaodeMapLocationManager.MapLocationListener() {
                    @Override
                    public void onGetSuccess(GaodeLocationInfo locationInfo, List<GaodeLocationPoi> poiList) {
                        // A null location ends the flow with nothing sent, and onGetError does
                        // nothing either.
                        if (locationInfo != null) {
                            String locationValue = locationInfo.location_lat + "," + locationInfo.location_lng;
                            LogUtils.e(TAG, "locationValue=" + locationValue);
                            GaodeLocationPoi locationPoi = new GaodeLocationPoi();
                            locationPoi.setType(2);
                            locationPoi.setName(locationInfo.city);
                            locationPoi.setLocationValue(locationValue);
                            String addressComponent = locationInfo.addressComponent;
                            // The event content is sent to the robot with the location's address
                            // component as the location argument.
                            sendQuestionToRobot(event.getContent(), addressComponent, mMiChatInfo);
                        }
                    }

                    @Override
                    public void onGetError() {

                    }
                });
                break;

            case 17:
                // 定位后查询所在城市的天气预报
                GaodeMapLocationManager.getInstance().getBaiduMapLocationInfo(new GaodeMapLocationManager.MapLocationListener() {
                    @Override
                    public void onGetSuccess(GaodeLocationInfo locationInfo, List<GaodeLocationPoi> poiList) {
                        // As with flag 15, nothing is sent when no location comes back.
                        if (locationInfo != null) {
                            String locationValue = locationInfo.location_lat + "," + locationInfo.location_lng;
                            LogUtils.e(TAG, "locationValue=" + locationValue);
                            String city = locationInfo.city;
                            // The robot query is built from the located city name plus a fixed
                            // weather suffix.
                            sendQuestionToRobot(city + "天气预报", null, mMiChatInfo);
                        }
                    }

                    @Override
                    public void onGetError() {

                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Inner class so it can call sendImageOrVideo on the activity; it keeps the image-or-video
     * choice made when the selector was opened.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private static final String TAG = "MyResultCallback";

        private boolean mIsPublishImage;

        public MyResultCallback(boolean isPublishImage) {
            this.mIsPublishImage = isPublishImage;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Only the first selected item is sent, and an empty or null result is ignored.
            if (result != null && result.size() > 0) {
                LocalMedia localMedia = result.get(0);
                sendImageOrVideo(mIsPublishImage, localMedia);
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches in this class: 101 from product sharing and 103 from
        // the complaint screen.
        switch (requestCode) {
            case 101:

                    LogUtils.e(TAG,"onActivityResult() requestCode="+requestCode);
                    if (resultCode == Activity.RESULT_OK) {
                        // On success the product comes back under the "productInfo" extra and is
                        // sent as a product message to this conversation; a null product is
                        // ignored.
                        ProductUserInfo productTargetInfo = data.getParcelableExtra("productInfo");
                        if (productTargetInfo!=null){
                            LogUtils.e(TAG,"onActivityResult() sendProductMsg()");
                            MiChatManager.getInstance().sendProductMsg( productTargetInfo,mMiChatInfo);
                        }

                    }
                    break;
            // The complaint result only shows a confirmation toast when RESULT_OK comes back.
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.show("投诉成功，3个工作日会有处理结果");
                }

        }


    }

    /**
     * Receives history pulled because local storage was empty. The list is reversed in place, so
     * the event's own list is changed, and it replaces all adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatMsgListEvent(MiChatMsgListEvent event) {
        LogUtils.e(TAG, "onMiChatMsgListEvent() size=" + event.getList().size());
        List<MiChatMsg> list = event.getList();
        Collections.reverse(list);
        mChatAdapter.setNewData(list);
        mRecyclerView.smoothScrollToPosition(0);
        scrollToBottom();
    }

    /**
     * Incoming or echoed messages are added only when they belong here: group chats compare group
     * ids and one-to-one chats compare target accounts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatMsgEvent(MiChatMsgEvent event) {
        LogUtils.e(TAG, "onMiChatMsgEvent() ");
        // 判断新到的聊天消息是否是此页面数据
        if ((mMiChatInfo.isTargetIsGroup() && event.getMiChatMsg().getMsgGroupId() == mMiChatInfo.getTargetGroupId())
                || (!mMiChatInfo.isTargetIsGroup() && event.getMiChatMsg().getTargetAccount().equals(mTargetAccount))) {
            // Inserting at index 0 puts the new message at the bottom of the reversed list.
            mChatAdapter.addData(0, event.getMiChatMsg());
            mRecyclerView.smoothScrollToPosition(0);
            // 自动播放tts的开关
            boolean isAutoPlayTts = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
            if (!mIsChatWithRobot && isAutoPlayTts && event.getMiChatMsg().getMsgType() != 1) {

            }
        }

    }

    /**
     * Fired with a chosen user, which is turned into a business card message for this
     * conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatFansUserEvent(MiChatFansUserEvent event) {
        if (event != null) {
            // A fastjson round trip converts whatever type getFansUserInfo returns into UserInfo.
            UserInfo fansUserInfo = FastJsonHelper.parserJsonToObject(JSON.toJSONString(event.getFansUserInfo()), UserInfo.class);
            MiChatManager.getInstance().sendCardMsg(fansUserInfo, mMiChatInfo);
        }

    }

    /**
     * Turns a file event into a message, stores it, then uploads the file. Each state change is
     * written to MiConversationDB and redrawn in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiVoiceContentEvent(MiVoiceContentEvent event) {
        LogUtils.e(TAG, "onMiVoiceContentEvent() json=" + JSON.toJSONString(event));
        int type = event.getMsgType();
        int voiceType = event.getRecordFileType();
        String filePath = event.getRecordFilePath();
        long second = event.getRecordFileDuration();
        String msgContent = event.getMsgContent();
        // The message is built with 1 as the fourth argument; a null result means nothing could be
        // built, and the event is dropped.
        MiChatMsg miChatMsg = MiChatManager.getInstance().createFileMsg(mMiChatInfo, type, voiceType, 1, filePath, second, msgContent);
        if (miChatMsg == null) {
            return;
        }
        // The message is added before the network check so even an offline file appears in the
        // chat with a status.
        MiChatManager.getInstance().addFileMsg(miChatMsg);
        LogUtils.e(TAG, "addFileMsg()");

        if (!isNetOK()) {
            // Offline files are marked with status 4, the same status an upload error sets below.
            miChatMsg.getMiFileInfo().setMsgFileStatus(4);
            MiConversationDB.getInstance().updateMiChatMsg(miChatMsg);
            // 通知界面更新
            mChatAdapter.notifyItemChanged(miChatMsg);
            return;
        }
        LogUtils.e(TAG, "excuteUpdateCatchFile() fileType=" + voiceType);
        // The record type from the event is passed as the upload's file type.
        UpdateFileManger.getInstance().excuteUpdateCatchFile(voiceType, filePath, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
                // Status 2 is set when the upload starts.
                miChatMsg.getMiFileInfo().setMsgFileStatus(2);
                MiConversationDB.getInstance().updateMiChatMsg(miChatMsg);
                // 通知界面更新
                mChatAdapter.notifyItemChanged(miChatMsg);
            }

            @Override
            public void onUpdateFileProgress(long current, long total, int percent) {

            }

            @Override
            public void onUpdateFileSuccess(String localPath, String serviceUrl) {
                // On success the status becomes 3, the server URL replaces the local path, and
                // only then is the message sent. The clicked-voice handler reads the URL first, so
                // later playback uses the server copy.
                miChatMsg.getMiFileInfo().setMsgFileStatus(3);
                miChatMsg.getMiFileInfo().setMsgFileUrl(serviceUrl);
                miChatMsg.getMiFileInfo().setMsgFilePath(null);
                MiChatManager.getInstance().sendMsgAction(miChatMsg);
                MiConversationDB.getInstance().updateMiChatMsg(miChatMsg);
                // 通知界面更新
                mChatAdapter.notifyItemChanged(miChatMsg);
            }

            @Override
            public void onUpdateFileError(String localPath, String errorMsg) {
                // An upload error sets status 4 and the message is not sent.
                miChatMsg.getMiFileInfo().setMsgFileStatus(4);
                MiConversationDB.getInstance().updateMiChatMsg(miChatMsg);
                // 通知界面更新
                mChatAdapter.notifyItemChanged(miChatMsg);
            }
        });

    }

    // 滑动列表到底部

    private void scrollToBottom() {
        if (mRecyclerView != null) {
            // With reverse layout, position 0 is the bottom row, which holds the newest message.
            mRecyclerView.scrollToPosition(0);
        }

    }

    // ----------------------------弹窗选项----------------------------------------

    @Override
    public void onEditItemClick(View item, int position, int actionId, String value) {
        // Handles both menus: the title-bar menu with complaint, quit group and blacklist, and the
        // message menu with copy and delete.
        LogUtils.e(TAG, "onEditItemClick actionId=" + actionId);
        // Read for every action, but used only by copy and delete; it is the position stored by
        // the long-press handler.
        int listPosition = HomePopWindow.getInstance().getListviewPostion();

        if (actionId == HomePopData.ACTION_CHAT_TOUSU) {
            // Opens the complaint input with request code 103, whose success onActivityResult
            // reports; 100 is passed as its fourth argument.
            NewCameraTextToReadActivity.startActivityForResult(this, null, "投诉内容", 100, 103);

        } else if (actionId == HomePopData.ACTION_QUIT_GROUP) {
            // 退群，需要弹窗

            EaseDialogUtil.showConfirmDialog(MiChatActivity.this, "退群后无法恢复。是否确定？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 退群数据
                    UserManager.getInstance().quitGroup("" + mMiChatInfo.getTargetGroupId());
                    //删除会话
                    MiConversationDB.getInstance().deleteConversitionSendEvent("" + mMiChatInfo.getTargetGroupId());
                    // The quit is requested from UserManager and the group's conversation is
                    // deleted, both keyed by the group id as a string, before the screen finishes.
                    ToastUtil.show("退群成功");
                    finish();
                }
            });

        } else if (actionId == HomePopData.ACTION_ADD_BLACK_LIST) {
            // 加入黑名单，机器人不需要加入
            if (mIsChatWithRobot) {
                // The robot cannot be blacklisted; this branch only shows a toast and returns
                // before any dialog.
                ToastUtil.show("智能机器人，加入黑名单");
                return;
            }
            // 加入黑名单，需要弹窗
            EaseDialogUtil.showConfirmDialog(MiChatActivity.this, "加入黑名单，无法恢复。是否确定？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加入黑名单
                    UserManager.getInstance().addBlack(mMiChatInfo.getTargetUserAccount());
                    //删除会话
                    MiConversationDB.getInstance().deleteConversitionSendEvent(mMiChatInfo.getTargetUserAccount());
                    // After blacklisting, the conversation is deleted but the screen stays open.
                    ToastUtil.show("加入黑名单成功");
                }
            });
        } else {


            // The stored position may no longer point at a message if the list changed, so null
            // ends the action.
            MiChatMsg msg = mChatAdapter.getItem(listPosition);
            if (msg == null) {
                return;
            }
            if (actionId == HomePopData.ACTION_CHAT_ITEM_COPY) {
                // Copies the message content to the clipboard through the share helper.
                CMSendActionHelper.getInstance().sendTextToCopy(new String(msg.getMsgContent()));
                ToastUtil.show("复制成功");
            } else if (actionId == HomePopData.ACTION_CHAT_ITEM_DELETE) {
                // Removes the row from the adapter and deletes the message from the conversation
                // stored under mTargetAccount.
                mChatAdapter.remove(listPosition);
                MiConversationDB.getInstance().deleteMiChatMsg(mTargetAccount, msg);
            }
        }


    }


}
