package com.valvinia.activity.mi;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.chat.entity.BottomBarLayoutEvent;
import com.valvinia.activity.main.chat.group.GroupActivity;
import com.valvinia.activity.main.my.ConnectUsActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.activity.mi.chat.MiChatActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.mi.core.MiConversationDB;
import com.valvinia.activity.mi.event.MiChatUnreadEvent;
import com.valvinia.activity.mi.event.MiConversationEvent;
import com.valvinia.util.LogUtils;
import com.valvinia.util.RecyclerViewUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists conversations from MiConversationDB and reloads on MiConversationEvent. It stays
 * registered on the default EventBus from initView until onDestroy.
 */
public class MiConversationFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private boolean isGetingFromNet = false;
    private MiConversationAdapter mQuickAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_groups:
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_hot_line:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ConnectUsActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_conversation;
    }

    @Override
    public void initView(View parentView) {
        // The check keeps a repeated initView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        parentView.findViewById(R.id.tv_hot_line).setOnClickListener(this);
        parentView.findViewById(R.id.tv_groups).setOnClickListener(this);

        // Assigns mRecyclerView again after the generated binding did; both look up recycler_view.
        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        mRefreshLayout = mMainView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only asks for the list. The spinner is stopped in
                // onMiConversationEvent.
                MiChatManager.getInstance().queryConnection();
            }
        });

        // init新的adapter
        mQuickAdapter = new MiConversationAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        // 设置线性布局
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, hence the check.
                MiConversation m = mQuickAdapter.getItem(position);
                if (m != null) {
                    // Both branches dereference getMiMsg(), so a clicked row must carry a message.
                    // Groups open by group id, others by the account MiChatMsg resolves.
                    if (m.isGroup()) {
                        MiChatActivity.startActivity(getActivity(), new MiChatInfo(m.getMiMsg().getMsgGroupId(), m.getMiMsg().getMsgGroupName(), m.getMiMsg().getMsgGroupHead()));
                    } else {
                        MiChatActivity.startActivity(getActivity(), new MiChatInfo(m.getMiMsg().getTargetName(), m.getMiMsg().getTargetHead(), m.getMiMsg().getTargetAccount(), m.getMiMsg().isMsgFromUserIsMale()));
                    }
                    if (m.getUnReadMsgCnt() > 0) {
                        //记录未读数，点击了查看Activity后，用户已读了，因此设置未读数为0
                        MiConversationDB.getInstance().setAllReaded(m.getMiMsg());
                    }
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press so it does not also count as a click.
                return true;
            }
        });
        // There are no further pages. The listener is empty and every setNewDataList call ends
        // loading more.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }

        }, mRecyclerView);

        setNewDataList(MiConversationDB.getInstance().getMiConversationList());
    }

    private void setNewDataList(List<MiConversation> conversations) {
        mQuickAdapter.setNewData(conversations);
        mQuickAdapter.loadMoreEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiConversationEvent(MiConversationEvent event) {
        LogUtils.e(TAG, "onMiConversationEvent()" + Thread.currentThread().getName());
        if (event != null) {
            List<MiConversation> l = MiConversationDB.getInstance().getMiConversationList();
            // A null or empty list does not replace the adapter's data; only the no-data view is
            // set.
            if (l != null && l.size() > 0) {
                setNewDataList(l);
            } else {
                mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
            }
            mQuickAdapter.loadMoreEnd();
            mRefreshLayout.setRefreshing(false);
        }
    }

    // 未读消息数变化时通知底部栏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatUnreadEvent(MiChatUnreadEvent event) {
        if (event != null) {
            // 显示未读消息数量
            BottomBarLayoutEvent e = new BottomBarLayoutEvent();
            // The unread count is forwarded to bottom-bar position 3.
            e.setPosition(3);
            e.setUnreadNum(event.getUnreadNum());
            EventBus.getDefault().post(e);
        }
    }

    @Override
    public void onLazyLoad() {
        LogUtils.e(TAG, "onLazyLoad()");
        // 首次去,发送请求获取聊天会话列表
        MiChatManager.getInstance().queryConnection();
    }


    @Override
    public void onDestroy() {
        // Unregisters before the fragment goes away, so EventBus stops delivering to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
