/*
 * Binds ChatRobotInfo records to rows, choosing the sent or received layout from each record's
 * type. Binding loads the avatar and renders the text with emoticon spans. It registers the avatar
 * and content views for child clicks, which reach the activity's item-child listeners. Sent rows
 * also get their receipt, sending and resend views set to a fixed finished state.
 */
package com.valvinia.activity.publish.robot;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;

/**
 * 机器人对话列表的多类型适配器，数据绑定在 convert 方法中完成
 */
public class ChatRobotQuickAdapter extends BaseMultiItemQuickAdapter<ChatRobotInfo, BaseViewHolder> {

    // 所属activity
    private Activity mActivity;

    /**
     * @param mActivity Activity参数
     */
    public ChatRobotQuickAdapter(Activity mActivity) {
        // Starts with an empty list; the activity adds saved and new messages afterwards.
        super(new ArrayList<ChatRobotInfo>());
        this.mActivity = mActivity;

        // Only these two types map to layouts, one for the user's messages and one for the
        // robot's.
        addItemType(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND, R.layout.jmui_chat_item_send_text);
        addItemType(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE, R.layout.jmui_chat_item_receive_text);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChatRobotInfo chatRobotInfo) {
        // 获取头像
        ImageView headIcon = baseViewHolder.getView(R.id.jmui_avatar_iv);
        // The avatar is loaded only when the row has an avatar view and the record has a non-empty
        // URL.
        if (headIcon != null && !TextUtils.isEmpty(chatRobotInfo.getChatRobotAvatar())) {
            GlideUtils.loadRectangle(mActivity, chatRobotInfo.getChatRobotAvatar(), headIcon);
        }

        // 添加点击监听： 自动关联 [ BaseQuickAdapter ] 的 OnItemChildClickListener
        baseViewHolder.addOnClickListener(R.id.jmui_avatar_iv);

        switch (baseViewHolder.getItemViewType()) {
            case ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND:
            case ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE:
                // setGone(id, false) hides the view, so the business card and time views are
                // hidden and only the text bubble shows.
                baseViewHolder.setVisible(R.id.jmui_msg_content, true);
                baseViewHolder.setGone(R.id.ll_businessCard, false);
                baseViewHolder.setGone(R.id.jmui_send_time_txt, false);

                TextView jmui_msg_content = baseViewHolder.getView(R.id.jmui_msg_content);
                // The raw content is converted into emoticon-span text before it is set on the
                // bubble.
                baseViewHolder.setText(R.id.jmui_msg_content, SpanStringUtils.getEmotionContent(1, mContext, jmui_msg_content, chatRobotInfo.getChatRobotContent()));

                // 点击事件
                baseViewHolder.addOnClickListener(R.id.jmui_msg_content);
                // 长按事件
                baseViewHolder.addOnLongClickListener(R.id.jmui_msg_content);
                // 再次发送
                baseViewHolder.addOnClickListener(R.id.jmui_fail_resend_ib);

                //除了以上一般需要setText的公共处理
                //当一个item布局里面有多个文本类型的个性化处理时
                //在取出数据后在此添加独特的处理方法
                if (baseViewHolder.getItemViewType() == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND) {
                    // Null checks keep these steps working for layouts that lack the view. A sent
                    // row shows its receipt and never shows a sending spinner or resend button.
                    if (baseViewHolder.getView(R.id.text_receipt) != null) {
                        baseViewHolder.getView(R.id.text_receipt).setVisibility(View.VISIBLE);
                    }
                    if (baseViewHolder.getView(R.id.jmui_sending_iv) != null) {
                        baseViewHolder.getView(R.id.jmui_sending_iv).clearAnimation();
                        baseViewHolder.getView(R.id.jmui_sending_iv).setVisibility(View.GONE);
                    }
                    if (baseViewHolder.getView(R.id.jmui_fail_resend_ib) != null) {
                        baseViewHolder.getView(R.id.jmui_fail_resend_ib).setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
