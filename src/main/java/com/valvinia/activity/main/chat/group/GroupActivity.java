/*
 * Lists the chat groups the user belongs to, as delivered by the IM layer. onResume asks
 * MiChatManager for the groups, and the answer arrives later as a MiChatMiGroupInfoListEvent on
 * the main thread. That event replaces the list and the empty text. Because the query runs on
 * every resume, the list is current again after returning from group creation. A tap opens that
 * group's chat, and the screen stays registered on the bus from onCreate until onDestroy.
 */
package com.valvinia.activity.main.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.main.chat.chat.chatdetail.ViewHolder;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.bean.MiGroupInfo;
import com.valvinia.activity.mi.chat.MiChatActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.mi.event.MiChatMiGroupInfoListEvent;
import com.valvinia.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的群: the chat groups the user is a member of (asked of the IM service each time the screen shows); a group
 * opens its chat, "创建群" starts a new one.
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled only by the bus event, which swaps the whole list each time.
     */
    private final List<MiGroupInfo> mGroups = new ArrayList<>();
    private GroupAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // Registers before any query can be sent in onResume, so the reply event cannot be missed.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的群");
        TextView create = findViewById(R.id.tv_right);
        create.setText("创建群");
        create.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTvEmpty = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.list_view);
        mAdapter = new GroupAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MiGroupInfo group = mGroups.get(position);
            // Opens the group's chat with its id, name and head image.
            MiChatActivity.startActivity(this, new MiChatInfo(group.getMiGroupId(), group.getMiGroupName(), group.getMiGroupHead()));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on each return to the screen; the result arrives later through
        // onMiChatMiGroupInfoListEvent.
        MiChatManager.getInstance().queryGroupsOfAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatMiGroupInfoListEvent(MiChatMiGroupInfoListEvent event) {
        // A null list from the event is treated as no groups and shows the empty text.
        mGroups.clear();
        if (event.getList() != null) {
            mGroups.addAll(event.getList());
        }
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setText("还没有加入群");
        mTvEmpty.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGroups.size();
        }

        @Override
        public MiGroupInfo getItem(int position) {
            return mGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the group's id as the row id instead of its position.
            return mGroups.get(position).getMiGroupId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupActivity.this).inflate(R.layout.item_group, parent, false);
            }
            MiGroupInfo group = getItem(position);
            ((TextView) ViewHolder.get(convertView, R.id.tv_name)).setText(group.getMiGroupName());
            ((TextView) ViewHolder.get(convertView, R.id.tv_desc)).setText(group.getMiGroupDesc());
            GlideUtils.loadRectangle(GroupActivity.this, group.getMiGroupHead(), ViewHolder.get(convertView, R.id.iv_head));
            return convertView;
        }
    }
}
