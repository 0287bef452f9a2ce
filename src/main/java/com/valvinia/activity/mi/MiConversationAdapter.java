package com.valvinia.activity.mi;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.activity.mi.core.UserManager;
import com.valvinia.util.glide.GlideUtils;

/**
 * Binds MiConversation rows to item_conv_list.
 */
public class MiConversationAdapter extends BaseQuickAdapter<MiConversation, BaseViewHolder> {
    private static final String TAG = "MiConversationAdapter";
    private Activity mActivity;
    private Resources mResources;

    public MiConversationAdapter(Activity context) {
        super(R.layout.item_conv_list);
        this.mActivity = context;
        mResources = mActivity.getResources();
    }

    @Override
    protected void convert(final BaseViewHolder helper, MiConversation item) {
        showTopicInfoBaseInfo(helper, item);
    }

    /**
     * Fills one recycled row. Title, head and subtitle are set only when a message is present, so
     * a row without one keeps what it showed before.
     */
    private void showTopicInfoBaseInfo(BaseViewHolder helper, final MiConversation conversation) {
        if (conversation != null) {
            ImageView headerImageView = helper.getView(R.id.msg_item_head_icon);
            TextView titleTextView = helper.getView(R.id.conv_item_name);
            TextView subtitleTextView = helper.getView(R.id.msg_item_content);
            TextView timeTextView = helper.getView(R.id.msg_item_date);
            TextView newTopicMsgNumberTextView = helper.getView(R.id.new_group_msg_number);
            TextView newMsgNumberTextView = helper.getView(R.id.new_msg_number);
            ImageView groupBlockedImageView = helper.getView(R.id.iv_groupBlocked);
            ImageView iv_disturb1 = helper.getView(R.id.new_group_msg_disturb);
            ImageView iv_disturb2 = helper.getView(R.id.new_msg_disturb);
            ImageView iv_sendFail = helper.getView(R.id.iv_convListSendFail);

            View llContainer = helper.getView(R.id.sll_main);
            // Both branches set a colour because rows are reused. A non-empty extra gives the list
            // background, otherwise white.
            if (!TextUtils.isEmpty(conversation.getExtra())) {
                llContainer.setBackgroundColor(mResources.getColor(R.color.conv_list_background));
            } else {
                llContainer.setBackgroundColor(mResources.getColor(R.color.white));
            }

            // 显示页面
            if (conversation.getMiMsg() != null) {
                // getUserType() is dereferenced directly, so a conversation with a message needs a
                // non-null user type here, unlike isGroup().
                if (conversation.getUserType().equals("TOPIC")) {
                    titleTextView.setText(conversation.getMiMsg().getMsgGroupName());
                    // 显示群组头像
                    GlideUtils.loadRectangle(mActivity, conversation.getMiMsg().getMsgGroupHead(), headerImageView);
                } else if (UserManager.getInstance().getMyAccount().equals(conversation.getMiMsg().getMsgFromUserAccount())) {
                    titleTextView.setText(conversation.getMiMsg().getMsgToUserName());
                    // 显示接收者头像
                    GlideUtils.loadRectangle(mActivity, conversation.getMiMsg().getMsgToUserHead(), headerImageView);
                } else {
                    titleTextView.setText(conversation.getMiMsg().getMsgFromUserName());
                    // 显示发送者头像
                    GlideUtils.loadRectangle(mActivity, conversation.getMiMsg().getMsgFromUserHead(), headerImageView);
                }
                if (conversation.getMiMsg().getMsgContent() != null) {
                    subtitleTextView.setText(new String(conversation.getMiMsg().getMsgContent()));
                }
            }
            // The boolean of setGone is visibility: true shows the badge, false removes it.
            if (conversation.getUnReadMsgCnt() > 0) {
                //如果未读数大于0，显示未读数
                helper.setGone(R.id.new_msg_number, true);
                // The count is turned into text first, because passing the int would be taken as a
                // string resource id.
                newMsgNumberTextView.setText("" + conversation.getUnReadMsgCnt());
            } else {
                helper.setGone(R.id.new_msg_number, false);
            }
        }
    }

}
