/*
 * Binds each ChatGroupInfo into an item_chat_group row, showing the round avatar, name, a "人数："
 * label with the group's max member count, and the description. It also registers the add button
 * as a child click target, so the hosting list's child-click listener receives taps on it.
 */
package com.valvinia.activity.main.chat.add.group;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.appinfo.ChatGroupInfo;
import com.valvinia.util.glide.GlideUtils;

public class ChatGroupInfoAdapter extends BaseQuickAdapter<ChatGroupInfo, BaseViewHolder> {

    private Activity mActivity;

    public ChatGroupInfoAdapter(Activity activity) {
        super(R.layout.item_chat_group);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatGroupInfo chatGroupInfo) {
        // A null item returns early, so the recycled row keeps whatever the previous binding put
        // in its views.
        if (chatGroupInfo == null) return;

        GlideUtils.loadRound(mContext, chatGroupInfo.getChatGroupAvatar(), helper.getView(R.id.item_head_icon));
        helper.setText(R.id.item_name, chatGroupInfo.getChatGroupName());
        helper.setText(R.id.item_reason, "人数："+chatGroupInfo.getChatGroupMaxmembercount());
        helper.setText(R.id.tv_groupInvite, chatGroupInfo.getChatGroupDesc());
        helper.addOnClickListener(R.id.item_add_btn);
    }
}
