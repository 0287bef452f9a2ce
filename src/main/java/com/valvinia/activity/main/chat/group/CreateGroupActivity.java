/*
 * Loads the accounts the user follows page by page and keeps them sorted by PinyinComparator.
 * Tapping a row toggles that user in mSelected. "下一步" refuses an empty choice, otherwise it copies
 * the ids into the static JGApplication.selectedUser, opens the next step and finishes this
 * screen. Ids already in selectedUser are pre-checked on entry. Network replies arrive through the
 * FansInfoListener callbacks, which may fire after the screen closes; the success callback checks
 * isFinishing for that case.
 */
package com.valvinia.activity.main.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.main.chat.app.JGApplication;
import com.valvinia.activity.main.chat.chat.chatdetail.ViewHolder;
import com.valvinia.activity.main.chat.pinyin.PinyinComparator;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 创建群: the first step, picking the members among the people the user follows (listed by the first letter of
 * their name). "下一步" hands the picked user ids (JGApplication.selectedUser) to SelectCreateGroupTypeActivity,
 * which names the group and creates it.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, FansNetController.FansInfoListener {
    /** fans/getFansUserInfos: the user's follows. */
    private static final int FANS_TYPE_FOLLOWS = 1;
    /**
     * Result count that means more may follow: a reply of 10 or more triggers another request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * All loaded follows, re-sorted after each page, so positions change as pages arrive.
     */
    private final List<FansUserInfo> mUsers = new ArrayList<>();
    /**
     * Ids of picked users; a set, so a user is never counted twice.
     */
    private final Set<Integer> mSelected = new HashSet<>();
    private MemberAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ((TextView) findViewById(R.id.tv_title)).setText("选择群成员");
        TextView next = findViewById(R.id.tv_right);
        next.setText("下一步");
        next.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTvEmpty = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.list_view);
        mAdapter = new MemberAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Integer userId = mUsers.get(position).getId();
            // remove returns false when the id was not picked, which turns the same tap into an
            // add, so each tap toggles the pick.
            if (!mSelected.remove(userId)) {
                mSelected.add(userId);
            }
            mAdapter.notifyDataSetChanged();
        });
        // Keeps picks that are still in the shared list from an earlier visit, so they show
        // checked.
        if (JGApplication.selectedUser != null) {
            mSelected.addAll(JGApplication.selectedUser);
        }
        // First request, with 0 and 0 for the two paging arguments; later pages come from
        // onGetFansInfoSuccess.
        FansNetController.getInstance().excuteGetFansList(AppAcountCache.getLoginUserId(), FANS_TYPE_FOLLOWS, 0, 0, true, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                if (mSelected.isEmpty()) {
                    ToastUtil.show("请选择群成员");
                    return;
                }
                // Copies the set into a new list, so later changes to mSelected do not alter what
                // the next screen reads.
                JGApplication.selectedUser = new ArrayList<>(mSelected);
                startActivity(new Intent(this, SelectCreateGroupTypeActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * One page of follows: kept in letter order; a full page asks for the next one.
     */
    @Override
    public void onGetFansInfoSuccess(int pageNo, List<FansUserInfo> fansUserInfoList) {
        // A reply landing after the screen closed is dropped, and no further page is requested.
        if (isFinishing()) {
            return;
        }
        if (fansUserInfoList != null) {
            mUsers.addAll(fansUserInfoList);
            Collections.sort(mUsers, new PinyinComparator());
            mAdapter.notifyDataSetChanged();
        }
        mTvEmpty.setText("你还没有关注的人");
        mTvEmpty.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
        if (fansUserInfoList != null && fansUserInfoList.size() >= PAGE_SIZE) {
            // Asks again with 1 and the number loaded so far. For example, after a first reply of
            // 10 the second request passes 10, and a reply under 10 ends the chain.
            FansNetController.getInstance().excuteGetFansList(AppAcountCache.getLoginUserId(), FANS_TYPE_FOLLOWS, 1, mUsers.size(), true, this);
        }
    }

    @Override
    public void onGetFansInfoError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public FansUserInfo getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CreateGroupActivity.this).inflate(R.layout.item_create_group_member, parent, false);
            }
            FansUserInfo user = getItem(position);
            TextView letter = ViewHolder.get(convertView, R.id.tv_letter);
            // the letter heads the first member of its group
            boolean first = position == 0 || !String.valueOf(user.getLetter()).equals(getItem(position - 1).getLetter());
            // The letter header shows only on the first row of each letter, which relies on mUsers
            // being kept sorted.
            letter.setVisibility(first ? View.VISIBLE : View.GONE);
            letter.setText(user.getLetter());
            ((TextView) ViewHolder.get(convertView, R.id.tv_name)).setText(user.getUserName());
            ((CheckBox) ViewHolder.get(convertView, R.id.cb_select)).setChecked(mSelected.contains(user.getId()));
            ImageView head = ViewHolder.get(convertView, R.id.iv_head);
            GlideUtils.loadRound(CreateGroupActivity.this, user.getUserHeadImage(), head);
            return convertView;
        }
    }
}
