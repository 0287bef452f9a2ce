/*
 * Binds chat messages to RecyclerView rows. Each message's item type selects a send or receive
 * layout, and convert fills the row: first the avatar, then per-type content. It also registers
 * child view IDs whose clicks and long clicks reach the listeners the host screen sets on the
 * adapter. notifyItemChanged(MiChatMsg) finds a row by type and ID, copies in new file info and
 * rebinds only that row. A single rotating animation instance is shared by the sending spinner of
 * voice rows.
 */
package com.valvinia.activity.mi.chat;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiFileInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.AvatarImageView;
import com.valvinia.views.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面内容布局
 */

public class MiChatQuickAdapter extends BaseMultiItemQuickAdapter<MiChatMsg, BaseViewHolder>{

    private static final String TAG = "MiChatQuickAdapter";

    private Activity mActivity;

    /**
     * A single instance is created once and started on every voice row whose file status is 2.
     */
    public Animation mSendingAnim;

    public MiChatQuickAdapter(Activity activity) {
        // Starts with an empty list; messages are added later through the base adapter's data
        // methods.
        super(new ArrayList<MiChatMsg>());
        this.mActivity = activity;
        // Types 0 and 1 both use the send-text layout; text and business-card types share the same
        // text layouts.
        addItemType(0, R.layout.jmui_chat_item_send_text);
        addItemType(1, R.layout.jmui_chat_item_send_text);

        addItemType(2, R.layout.jmui_chat_item_receive_text);

        addItemType(3, R.layout.jmui_chat_item_send_image);
        addItemType(4, R.layout.jmui_chat_item_receive_image);

        addItemType(5, R.layout.jmui_chat_item_send_video);
        addItemType(6, R.layout.jmui_chat_item_receive_video);

        addItemType(13, R.layout.jmui_chat_item_send_file);
        addItemType(14, R.layout.jmui_chat_item_receive_file);

        addItemType(7, R.layout.jmui_chat_item_send_voice);
        addItemType(8, R.layout.jmui_chat_item_receive_voice);

        addItemType(9, R.layout.jmui_chat_item_send_location);
        addItemType(10, R.layout.jmui_chat_item_receive_location);

        addItemType(11, R.layout.jmui_chat_item_send_product);
        addItemType(12, R.layout.jmui_chat_item_receive_product);

        addItemType(15, R.layout.jmui_chat_item_send_text);
        addItemType(16, R.layout.jmui_chat_item_receive_text);

        mSendingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.jmui_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed with no easing at each loop.
        mSendingAnim.setInterpolator(lin);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiChatMsg entity) {
        //获取头像imageview
        ImageView avatarIv = helper.getView(R.id.jmui_avatar_iv);
        helper.addOnClickListener(R.id.jmui_avatar_iv); //头像加入监听
        //加载头像
        if(avatarIv != null) {
            if(entity != null) {
                    if(! TextUtils.isEmpty(entity.getMsgFromUserHead()))
                        GlideUtils.loadRectangle(mActivity,entity.getMsgFromUserHead(),avatarIv);
            }
        }
        int type = entity.getItemType();
        switch (type) {
            case 0:
            case 1:
            case 2:
                // Text rows share their layout with business-card rows 15 and 16, so the card is
                // hidden here and the text shown; those cases do the reverse.
                helper.setGone(R.id.ll_businessCard, false);
                helper.setVisible(R.id.jmui_msg_content, true);
                //添加长按
                helper.addOnLongClickListener(R.id.jmui_msg_content);
                helper.addOnClickListener(R.id.jmui_msg_content);

                TextView contentTv = helper.getView(R.id.jmui_msg_content);
                helper.addOnLongClickListener(R.id.jmui_msg_content);

                // The decoded text goes through SpanStringUtils.getEmotionContent to build the
                // spannable shown in the TextView.
                SpannableString spannableString = SpanStringUtils.getEmotionContent(1, mContext, contentTv,
                        new String(entity.getMsgContent()));
                if (null != contentTv) {
                    contentTv.setText(spannableString);
                }
                break;

            case 3:
            case 4:
                // True when the remote URL is empty, in which case the local path is shown
                // instead, for example URL "" and path "/sdcard/a.jpg" loads the local file.
                boolean imageThumbExists = TextUtils.isEmpty(entity.getMiFileInfo().getMsgFileUrl()); //URL为空则找path
                MiFileInfo fileInfo = entity.getMiFileInfo();
                String imgUrl = imageThumbExists ? fileInfo.getMsgFilePath() : fileInfo.getMsgFileUrl();
                //加载聊天消息图片
                GlideUtils.load(mContext, imgUrl, helper.getView(R.id.jmui_picture_iv));
                helper.addOnLongClickListener(R.id.jmui_picture_iv);
                helper.addOnClickListener(R.id.jmui_picture_iv);
                helper.addOnClickListener(R.id.jmui_fail_resend_ib);
                break;

            case 5:
            case 6:
                // Same URL-or-path choice as images; video rows show the chosen source in the
                // picture view.
                boolean thumbIsExists = TextUtils.isEmpty(entity.getMiFileInfo().getMsgFileUrl());
                MiFileInfo videoInfo = entity.getMiFileInfo();
                String url = thumbIsExists ? videoInfo.getMsgFilePath() : videoInfo.getMsgFileUrl();
                GlideUtils.load(mContext, url, helper.getView(R.id.jmui_picture_iv));
                helper.addOnLongClickListener(R.id.jmui_picture_iv);
                helper.addOnClickListener(R.id.jmui_picture_iv);
                helper.addOnClickListener(R.id.jmui_fail_resend_ib);
                break;

            case 7:
            case 8:
                long  duration = entity.getMiFileInfo().getMsgFileDuration();//语音时长
                // The label is the whole-second duration followed by the seconds symbol string,
                // for example "5" plus that symbol.
                helper.setText(R.id.jmui_voice_length_tv, duration + mActivity.getString(R.string.jmui_symbol_second));
                double voiceLength = duration;
                // Bubble width in dp is -0.04d² + 4.526d + 75.214. For d=10 that is -4 + 45.26 +
                // 75.214 = 116.474, and at d=0 it is 75.214. The curve peaks near 56.6 s at about
                // 203 dp and narrows after that.
                double length = voiceLength*voiceLength*(-0.04)+4.526*voiceLength+75.214;//设置展示时长长度
                //获取屏幕信息
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The inner cast truncates the dp value before scaling, so 116.474 dp at density
                // 2.0 becomes 116 × 2 = 232 px.
                int width = (int)((int) length * dm.density); //按屏幕密度换算为像素
                TextView msgTv = helper.getView(R.id.jmui_msg_content);
                msgTv.setWidth(width);
                helper.addOnClickListener(R.id.jmui_fail_resend_ib);
                helper.addOnClickListener(R.id.jmui_msg_content);
                helper.addOnLongClickListener(R.id.jmui_msg_content);
                ImageView iv = helper.getView(R.id.jmui_picture_iv);
                ImageView sendingIv = helper.getView(R.id.jmui_sending_iv);
                ImageView voiceIv = helper.getView(R.id.jmui_voice_iv);
                ImageView readStatus = helper.getView(R.id.jmui_read_status_iv);
                ImageButton resend = helper.getView(R.id.jmui_fail_resend_ib);
                TextView receipt = helper.getView(R.id.text_receipt);
                TextView sendNick = helper.getView(R.id.jmui_display_name_tv);
                TextView progressTv = helper.getView(R.id.jmui_progress_tv);
                if (entity.isSend()) {
                    voiceIv.setImageResource(R.mipmap.send_3);
                    //文件消息状态
                    if (entity.getMiFileInfo().getMsgFileStatus() == 1) {
                        sendingIv.setVisibility(View.VISIBLE);
                        resend.setVisibility(View.GONE);
                        receipt.setVisibility(View.GONE);
                    } else if (entity.getMiFileInfo().getMsgFileStatus() == 3) {
                        // Stops a rotation that may still be running from an earlier bind of this
                        // recycled view at status 2.
                        sendingIv.clearAnimation();
                        sendingIv.setVisibility(View.GONE);
                        resend.setVisibility(View.GONE);
                        receipt.setVisibility(View.VISIBLE);

                    } else if (entity.getMiFileInfo().getMsgFileStatus() == 4) {
                        sendingIv.clearAnimation();
                        sendingIv.setVisibility(View.GONE);
                        receipt.setVisibility(View.GONE);
                        resend.setVisibility(View.VISIBLE);
                    }  else if (entity.getMiFileInfo().getMsgFileStatus() == 2) {
                        helper.setGone(R.id.text_receipt, false);
                        helper.setGone(R.id.jmui_fail_resend_ib, false);
                        helper.setVisible(R.id.jmui_sending_iv, true);

                        // The shared animation object is started on this row's spinner.
                        helper.getView(R.id.jmui_sending_iv).startAnimation(mSendingAnim);
                    }
                } else {
                    voiceIv.setImageResource(R.mipmap.jmui_receive_3);
                    sendNick.setVisibility(View.VISIBLE);
                    // Received voice rows show a nickname taken from getTargetName.
                    sendNick.setText(entity.getTargetName());       //显示发送者昵称
                }
                break;

            case 11:
            case 12:
                //添加可点击效果
                helper.addOnLongClickListener(R.id.layout_product);
                helper.addOnClickListener(R.id.layout_product);

                View layout = helper.getView(R.id.iv_play_icon);
                TextView user_name_tv = helper.getView(R.id.tv_user_name);
                TextView title_tv = helper.getView(R.id.tv_title);
                TextView tv_pot = helper.getView(R.id.tv_pot);
                TextView tv_author = helper.getView(R.id.tv_author);
                TextView tv_content = helper.getView(R.id.tv_content);
                TextView layType = helper.getView(R.id.tv_type_name);
                ImageView layBg = helper.getView(R.id.iv_product_bg);
                AvatarImageView layImg = helper.getView(R.id.iv_img);

                // The product card comes from the target info JSON via the Gson-based parser. When
                // parsing returns null, the row keeps whatever its views already held.
                ProductUserInfo productInfo = JsonParserManager.parserByGson(entity.getMsgTargetInfo(),ProductUserInfo.class);
                if(productInfo != null) {
                    title_tv.setVisibility(View.VISIBLE);
                    tv_pot.setVisibility(View.VISIBLE);
                    tv_author.setVisibility(View.VISIBLE);

                    user_name_tv.setText(productInfo.getProductUserName());
                    title_tv.setText(productInfo.getProductArticleTitle());
                    tv_author.setText(productInfo.getProductArticleAuthor());
                    // Falls back to the product icon URL when no head image is set, before
                    // setImageUrlAddV reads the info object.
                    if(productInfo.getUserHeadImage() == null)
                        productInfo.setUserHeadImage(productInfo.getProductIconUrl());
                    GlideUtils.load(mContext, productInfo.getProductBgImage(), layBg);
                    layImg.setImageUrlAddV(productInfo);
                    layout.setBackgroundResource(R.mipmap.home_item_langsong_icon);
                    layType.setText("朗诵作品");
                }
                break;
            case 15:
            case 16:
                helper.setGone(R.id.jmui_msg_content, false);
                helper.setVisible(R.id.ll_businessCard, true);
                helper.addOnClickListener(R.id.ll_businessCard);

                // The business card is parsed with the fastjson helper rather than Gson.
                UserInfo user = FastJsonHelper.parserJsonToObject(entity.getMsgTargetInfo(),UserInfo.class);
                if(user != null){
                    String nick = user.getUserName();
                    // Both lines are filled from getUserName: an empty name blanks the label line,
                    // and a non-empty name gets the "用户名: " prefix.
                    if (TextUtils.isEmpty(nick)) {
                        helper.setText(R.id.tv_userName,"");
                        helper.setText(R.id.tv_nickUser, user.getUserName());
                    } else {
                        helper.setText(R.id.tv_userName,"用户名: " + user.getUserName());
                        helper.setText(R.id.tv_nickUser, nick);
                    }
                    if(user.getUserHeadImage() != null)
                    GlideUtils.loadRectangle(mContext, user.getUserHeadImage(), helper.getView(R.id.business_head));
                }
                break;
            // Types with a layout but no case here (9, 10, 13, 14) get only the avatar binding
            // above.
            default:
                break;
        }
    }

    /**
     * Scans the rows in order. The first row whose type and ID both match takes the new file info
     * and is rebound by position; with no match, nothing changes.
     */
    public void notifyItemChanged(MiChatMsg message) {
        List<MiChatMsg> data = getData();
        for (int index=0; index<data.size(); index++) {
            MiChatMsg msg = data.get(index);
            if(msg != null) {
                // Requiring the type as well keeps rows of different kinds that happen to share an
                // ID from being confused.
                if(msg.getMsgType() == message.getMsgType() && msg.getMsgId().equals(message.getMsgId())) {
                    msg.setMiFileInfo(message.getMiFileInfo());
                    notifyItemChanged(index);
                    LogUtils.e(TAG,"notifyItemChanged() position=" + index);
                    break;
                }
            }
        }
    }
}
