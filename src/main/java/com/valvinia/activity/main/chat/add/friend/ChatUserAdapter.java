/*
 * Binds each ChatUserInfo to a chat_user_item_normal row showing a round avatar, the nickname and
 * the signature, and hides the signature line when it is empty. Taps on tv_add are sent to the
 * item-child click listener that the owning screen sets on this adapter.
 */
package com.valvinia.activity.main.chat.add.friend;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ChatUserInfo;
import com.valvinia.util.glide.GlideUtils;

public class ChatUserAdapter extends BaseQuickAdapter<ChatUserInfo, BaseViewHolder> {
    public ChatUserAdapter() {
        super(R.layout.chat_user_item_normal);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatUserInfo item) {
        //tv_add
        helper.addOnClickListener(R.id.tv_add);
        // A null item leaves the recycled row with whatever it showed before.
        if(item!=null){
            ImageView iv_img= helper.getView(R.id.iv_img);
            GlideUtils.loadRound(mContext, item.getChatUserAvatar(),iv_img);
            helper.setText(R.id.tv_user_nane, item.getChatUserNickName());
            if(TextUtils.isEmpty(item.getChatUserSignature())){
                // setGone(id, false) makes the view GONE, so the row collapses when there is no
                // signature.
                helper.setGone(R.id.tv_introduce, false);
            }else {
                helper.setGone(R.id.tv_introduce, true);
                helper.setText(R.id.tv_introduce, item.getChatUserSignature());
            }
        }


    }
}
