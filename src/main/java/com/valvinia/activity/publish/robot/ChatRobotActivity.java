/*
 * Runs a chat screen where the user asks questions of a remote robot and can return one message to
 * the caller. A typed question, or one arriving as an ImageEvent, is added as a sent item and
 * passed to RobotChatManager; the answer is added as a received item. The list is read from
 * ChatRobtManager on create and written back on every exit path: the return button, back press and
 * the result path. Long press stores the row index in the HomePopWindow singleton, and
 * onEditItemClick reads it back to copy or delete. The activity is on the EventBus between
 * onCreate and onDestroy.
 */
package com.valvinia.activity.publish.robot;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.chat.chat.ImageEvent;
import com.valvinia.activity.main.chat.chat.SimpleAppsGridView;
import com.valvinia.activity.mi.robot.RobotChatManager;
import com.valvinia.app.GlobalConstants;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.map.GaodeLocationInfo;
import com.valvinia.util.map.GaodeLocationPoi;
import com.valvinia.util.map.GaodeMapLocationManager;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.views.emotionkeyboard.utils.GlobalOnItemClickManagerUtils;
import com.valvinia.views.jiguang.chatview.ChatView;
import com.valvinia.views.jiguang.keyboard.XhsEmoticonsKeyBoard;
import com.valvinia.views.jiguang.keyboard.widget.FuncLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRobotActivity extends BaseActivity implements View.OnClickListener, FuncLayout.OnFuncKeyBoardListener, HomePopWindow.HomePopWindowListener {

    private static final String TAG = "ChatRobtActivity";
    private ChatRobotQuickAdapter mChatAdapter;

    /**
     * Result extra key; setResultFinish puts the tapped message's text under it, with a fixed line
     * appended.
     */
    public static final String CHAT_ROBOT_CONTENT = "CHAT_ROBOT_CONTENT";
    public static final String CHAT_ROBOT_INPUT = "CHAT_ROBOT_INPUT";

    // 长按弹窗显示位置所需xy坐标
    public float rawX = 0, rawY = 0;
    /**
     * Uses a reversed layout, so adapter index 0 is drawn at the bottom and holds the newest
     * message.
     */
    private RecyclerView mRecyclerView;
    private XhsEmoticonsKeyBoard ekBar;
    private ChatView mChatView;

    /**
     * The return button saves the list before finishing, so the conversation is kept when leaving
     * this way as well as by back press.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jmui_return_btn:
                saveCurrentList();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveCurrentList();
        super.onBackPressed();
    }

    /**
     * Sends the tapped text back with RESULT_OK. For example, content "abc" becomes "abc\n由AI生成".
     * The list is saved before finish() so that history is kept on this path too.
     */
    private void setResultFinish(String robotContent) {
        Intent intent = new Intent();
        intent.putExtra(CHAT_ROBOT_CONTENT, robotContent + "\n由AI生成");
        setResult(RESULT_OK, intent);
        saveCurrentList();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_robot);

        // Registering an already registered subscriber makes EventBus throw, so registration is
        // guarded; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        ekBar = findViewById(R.id.ek_bar);
        mChatView = findViewById(R.id.chat_view);
        mChatView.initModule();

        ((TextView) findViewById(R.id.jmui_title)).setText("智能创作");

        View btn_face = findViewById(R.id.btn_face);
        // Hides the face button for this screen.
        btn_face.setVisibility(View.GONE);

        View return_btn = findViewById(R.id.jmui_return_btn);
        return_btn.setOnClickListener(this);

        ekBar.sendSendButtonShow(true);
        LinearLayoutManager layoutManager = new RecyclerViewUtil.XLinearLayoutManager(this);
        // With reverse layout and stack-from-end together, position 0 sits at the bottom edge.
        // Every scrollToPosition(0) in this class therefore shows the newest message.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the list calls ekBar.reset(), which collapses the keyboard
                // bar.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ekBar.reset();
                }
            }
        });


        // The keyboard bar is set up before the adapter, so the send button is wired when the
        // saved history appears.
        initEmoticonsKeyBoardBar();
        initQuickAdapter();
    }

    private void initQuickAdapter() {
        mChatAdapter = new ChatRobotQuickAdapter(this);
        mRecyclerView.setAdapter(mChatAdapter);
        mChatAdapter.setEnableLoadMore(true);
        // Binds the adapter to the list; the child click and long-click listeners below are then
        // set on it.
        mChatAdapter.bindToRecyclerView(mRecyclerView);
        mChatView.setToBottom();

        // Loads the saved history, or an empty list when nothing is stored. It was saved in
        // newest-first order, so index 0 is again the latest message.
        mChatAdapter.addData(ChatRobtManager.getInstance().getCurrentChatRobotInfoList());
        mRecyclerView.smoothScrollToPosition(0);

        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(position);
                // A null item, for example from a stale position, makes the handler do nothing.
                if (chatRobotInfo == null || view == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.jmui_avatar_iv:
                        // The avatar on a sent item opens the user's own profile screen; the
                        // robot's avatar only shows a hint toast.
                        if (chatRobotInfo.getChatRobotType() == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND) {
                            ProxyActivityManager.getInstance();
                            ProxyActivityManager.startActivity(ChatRobotActivity.this, MyselfInfoActivity.class);
                        } else {
                            ToastUtil.show("智能机器人，请输入问题");
                        }
                        break;
                    case R.id.jmui_msg_content:
                        // Tapping the text of either a sent or a received message returns it to
                        // the caller and closes the screen.
                        setResultFinish(chatRobotInfo.getChatRobotContent());
                        break;
                }
            }
        });

        mChatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(position);
                if (chatRobotInfo == null || view == null) {
                    // Returning true consumes the long press, so no click is fired after it.
                    return true;
                }
                switch (view.getId()) {
                    case R.id.jmui_msg_content:
                        // The index is kept in the HomePopWindow singleton because onEditItemClick
                        // receives no position.
                        HomePopWindow.getInstance().setListViewPostion(position);//存储点击长按信息的那一个索引
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        HomePopWindow
                                .getInstance()
                                .showPopWindow(HomePopWindow.HOME_POP_TYPE_CHAT_RECEIVE, view,
                                        new Float(rawX).intValue(),
                                        new Float(rawY).intValue(), ChatRobotActivity.this);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Records the raw screen coordinates of each finger-down before any child handles the touch. A
     * later long press then knows where the finger went down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets up the input bar: it attaches emoticon input, adds the function grid, prefills a
     * pending question and wires the send button.
     */
    private void initEmoticonsKeyBoardBar() {
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(ekBar.getEtChat());

        ekBar.addOnFuncKeyBoardListener(this);
        SimpleAppsGridView apps = new SimpleAppsGridView(this, true);
        ekBar.addFuncView(apps);
        ekBar.getEtChat().setHint("请帮我写一个关于xx古诗");
        // A question left in GlobalConstants is used once: it is put in the input and then
        // cleared, so the next opening starts empty.
        if (!TextUtils.isEmpty(GlobalConstants.mChatRobotQuestion)) {
            ekBar.getEtChat().setText(GlobalConstants.mChatRobotQuestion);
            GlobalConstants.mChatRobotQuestion = null;
        }
        ekBar.setIsRobot(true);
        ekBar.getEtChat()
                .setOnSizeChangedListener((w, h, oldw, oldh) -> mRecyclerView.scrollToPosition(0));
        // Send always scrolls to the newest message. Empty input, as judged by
        // CMStringFormat.isEmpty, stops there. Otherwise the field is cleared before the question
        // is sent.
        ekBar.getBtnSend().setOnClickListener(view -> {
            String content = ekBar.getEtChat().getText().toString();
            mRecyclerView.scrollToPosition(0);
            if (CMStringFormat.isEmpty(content)) {
                return;
            }
            ekBar.getEtChat().setText("");

            sendQuestionToRobot(content, null);
        });
        ekBar.getVoiceOrText().setVisibility(View.GONE);
    }

    private void speakContent(boolean isSend, String robotContent, boolean isMale) {
        boolean isAutoPlayTTS = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
    }

    /**
     * A null answer asks the server. A non-null answer is shown directly without a request. The
     * question is inserted at index 0 first, and the answer is then inserted at index 0 above it
     * in the list. The answer therefore appears at the bottom with the question just above it.
     */
    private void sendQuestionToRobot(String robotQuestion, String answer) {
        speakContent(true, robotQuestion, false);
        addChatRobotInfoToAdapter(ChatRobtManager.getInstance().getSendTextChatRobotInfo(robotQuestion));
        if (answer == null) {
            RobotChatManager.getInstance().sendQuestionToServer(robotQuestion, null, "langsonghui_name_29", "chat_notify_account", new RobotChatManager.ChatManagerReqeustListener() {
                @Override
                public void onReqeustSuccess(String answer) {
                    // An empty server answer adds nothing; an error only shows a toast, and the
                    // question stays in the list.
                    if (!TextUtils.isEmpty(answer)) {
                        addChatRobotInfoToAdapter(ChatRobtManager.getInstance().getReceiveTextChatRobotInfo(answer));
                        speakContent(false, answer, false);
                    }
                }

                @Override
                public void onReqeustError(String error) {
                    ToastUtil.show(error);
                }
            });
        } else {
            addChatRobotInfoToAdapter(ChatRobtManager.getInstance().getReceiveTextChatRobotInfo(answer));
            // When an answer is given directly, speaking depends on the auto-play preference,
            // which defaults to true when unset.
            boolean isAutoPlayTTS = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
            if (isAutoPlayTTS) {
                speakContent(false, answer, false);
            }
        }

    }

    /**
     * Inserts at index 0, which the reversed layout draws at the bottom, then scrolls there.
     */
    private void addChatRobotInfoToAdapter(ChatRobotInfo chatRobotInfo) {
        mChatAdapter.addData(0, chatRobotInfo);
        mRecyclerView.smoothScrollToPosition(0);

        // When the inserted item is the only one, the whole list is refreshed as well as the
        // single insertion.
        if (mChatAdapter.getData() != null && mChatAdapter.getData().size() == 1) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the adapter's current list, including any deletions, and replaces what was saved
     * before.
     */
    private void saveCurrentList() {
        List<ChatRobotInfo> chatRobotInfoList = mChatAdapter.getData();
        ChatRobtManager.getInstance().setCurrentChatRobtInfoList(chatRobotInfoList);
    }

    /**
     * Opening the function panel scrolls to the newest message so the panel does not cover it.
     */
    @Override
    public void OnFuncPop(int height) {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void OnFuncClose() {

    }

    /**
     * Flags 11 to 14 and 16 send the event's content as a question. Flag 15 asks for location
     * permission and on success only logs "lat,lng". Flag 17 asks for location permission and
     * sends the city name with a fixed suffix. For example, city "X" becomes the question "X天气预报".
     * Any other flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event) {
        LogUtils.e(TAG, "onEventMainThread(ImageEvent)");
        switch (event.getFlag()) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                sendQuestionToRobot(event.getContent(), null);
                break;
            case 15:
                List<PermissionExplainInfo> permissionList = new ArrayList<>();
                // Fine and coarse location are both requested, and the lookup runs only when
                // allGranted reports that both were granted.
                PermissionExplainInfo explainInfo1 = new PermissionExplainInfo(Manifest.permission.ACCESS_FINE_LOCATION, "使用定位权限说明", "用于定位你当前位置，获取街道等信息");
                PermissionExplainInfo explainInfo2 = new PermissionExplainInfo(Manifest.permission.ACCESS_COARSE_LOCATION, "使用定位权限说明", "用于定位你当前位置，获取街道等信息");
                permissionList.add(explainInfo1);
                permissionList.add(explainInfo2);
                PermissionManager.getInstance().requestPermissions(this, permissionList, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean allGranted, boolean isForceDenied) {
                        if (allGranted) {
                            GaodeMapLocationManager.getInstance().getBaiduMapLocationInfo(new GaodeMapLocationManager.MapLocationListener() {
                                @Override
                                public void onGetError() {
                                    ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                                }

                                @Override
                                public void onGetSuccess(GaodeLocationInfo locationInfo, List<GaodeLocationPoi> poiList) {
                                    if (locationInfo != null) {
                                        String locationValue = locationInfo.location_lat + "," + locationInfo.location_lng;
                                        LogUtils.e(TAG, "locationValue=" + locationValue);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show("拒绝权限将无法获取我的位置");
                        }
                    }
                });

                break;
            case 17:
                List<PermissionExplainInfo> permissionList2 = new ArrayList<>();
                PermissionExplainInfo explainInfo3 = new PermissionExplainInfo(Manifest.permission.ACCESS_FINE_LOCATION, "使用定位权限说明", "用于定位你当前位置，获取街道等信息");
                PermissionExplainInfo explainInfo4 = new PermissionExplainInfo(Manifest.permission.ACCESS_COARSE_LOCATION, "使用定位权限说明", "用于定位你当前位置，获取街道等信息");
                permissionList2.add(explainInfo3);
                permissionList2.add(explainInfo4);
                PermissionManager.getInstance().requestPermissions(this, permissionList2, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean allGranted, boolean isForceDenied) {
                        if (allGranted) {
                            GaodeMapLocationManager.getInstance().getBaiduMapLocationInfo(new GaodeMapLocationManager.MapLocationListener() {
                                @Override
                                public void onGetError() {
                                    ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                                }

                                @Override
                                public void onGetSuccess(GaodeLocationInfo locationInfo, List<GaodeLocationPoi> poiList) {
                                    // A null location result sends nothing.
                                    if (locationInfo != null) {
                                        String latitude = locationInfo.location_lat;
                                        String longitude = locationInfo.location_lng;
                                        String cityName = locationInfo.city;
                                        sendQuestionToRobot(cityName + "天气预报", null);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show("拒绝权限将无法获取我的位置");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the guarded registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEditItemClick(View anchorView, int anchorCode, int itemCode, String textContent) {
        // Copy and delete both use the position stored at long press.
        ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(HomePopWindow.getInstance().getListviewPostion());
        // Copy gives the stored item's text to the share helper and confirms with a toast.
        if (itemCode == HomePopData.ACTION_CHAT_ITEM_COPY) {
            CMSendActionHelper.getInstance().sendTextToCopy(chatRobotInfo.getChatRobotContent());
            ToastUtil.show("复制成功");
        } else if (itemCode == HomePopData.ACTION_CHAT_ITEM_DELETE) {
            // Deletion removes the row from the adapter only; storage is updated at the next
            // saveCurrentList.
            mChatAdapter.remove(HomePopWindow.getInstance().getListviewPostion());
        }
    }
}
