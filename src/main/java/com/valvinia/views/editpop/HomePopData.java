/*
 * Supplies the fixed entry lists for popup menus. Each entry pairs a Chinese label with an integer
 * action code from the constants above. Callers get the one shared instance through getInstance
 * and call the getter for their context: link, image, email, phone, topic, home, chat or share. On
 * its first call each getter builds its list and stores it in a field, and later calls return that
 * same ArrayList. Because of this, a caller that adds or removes entries changes the menu for
 * every later caller.
 */
package com.valvinia.views.editpop;

import com.valvinia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通URL{打开一个新标签页，后台打开一个新标签页,复制链接地址，分享)
 * 图片URL{查看图片,保存图片,分享,识别二维码)
 * 邮件URL{发送邮件,保存联系人,复制邮件地址)
 * 电话URL{呼叫号码,复制号码,发送短信,保存联系人,取消免审,拉黑)
 */
public class HomePopData {

    /**
     * Conversation codes. TO_TOP is used only by getChatConversationList and CANCEL_TOP only by
     * getChatConversationList2. DELETE appears in both lists, so the handler for 93 does not
     * depend on pin state.
     */
    public static int ACTION_CONVERSATION_TO_TOP = 91;
    public static int ACTION_CONVERSATION_CANCEL_TOP = 92;
    public static int ACTION_CONVERSATION_DELETE = 93;

    /**
     * Codes 130 to 132 are the three entries of getShares, in that order.
     */
    public static int ACTION_SHARE_WX_FRIEND = 130;
    public static int ACTION_SHARE_WX_TIME_LINE = 131;
    public static int ACTION_SHARE_OTHERS = 132;

    /**
     * Codes 1 to 15 cover the link, image, email and phone menus. ACTION_COPY_URL (3) is shared by
     * the plain link list and the image list, where it is labelled 复制图片地址. A handler therefore
     * receives 3 from both menus.
     */
    public static int ACTION_OPEN_URL_IN_NEW_TAB = 1;
    public static int ACTION_OPEN_URL_IN_BACK_TAB = 2;
    public static int ACTION_COPY_URL = 3;
    public static int ACTION_IMAGE_TO_SAVE = 4;
    public static int ACTION_IMAGE_TO_LOOK = 5;
    public static int ACTION_EMAIL_TO_SEND = 6;
    public static int ACTION_EMAIL_SAVE_TO_CONTACT = 7;
    public static int ACTION_EMAIL_TO_COPY = 8;
    public static int ACTION_TO_SHARE = 9;
    public static int ACTION_PHONE_TO_CALL = 10;
    public static int ACTION_PHONE_TO_COPY = 11;
    public static int ACTION_PHONE_TO_SEND_SMS = 12;
    public static int ACTION_PHONE_TO_SAVE_CONTACT = 13;
    /**
     * 二维码
     */
    public static int ACTION_IMAGE_TO_TWO_CODE = 14;
    public static int ACTION_TO_SHARE_IMAGE = 15;
    /**
     * Used as the third entry of getImageUrlEditList.
     */
    public static int ACTION_TO_SELECT_IMAGE = 19;

    /**
     * Despite the CHAT prefix, 27 is the delete entry in the collection, my-product and my-article
     * lists.
     */
    public static int ACTION_CHAT_COLLECTION_DELETE = 27;
    /**
     * Used by both getCollectionEditList and getMyProductEditList as their first entry.
     */
    public static int ACTION_TO_OPEN_PLAY = 29;
    public static int ACTION_TO_DOWN_LINE = 34;
    public static int ACTION_TO_RECORD = 35;
    public static int ACTION_TO_REEDIT = 36;

    /**
     * Codes 71 and 72 are the first two entries of getHomeEditList.
     */
    public static int ACTION_HOME_SEND_PRODUCT = 71;
    public static int ACTION_HOME_SEND_ARTICLE = 72;
    public static int ACTION_HOME_SEND_MUSIC = 73;

    /**
     * 图片搜索引擎的跳转
     */
    public static int ACTION_TO_HUABAN = 51;


    public static int ACTION_TO_BAIDU = 52;

    /**
     * Code 53 is the second entry of getImageEnginesEditList, after the entry with code 51.
     */
    public static int ACTION_TO_SOUGOU = 53;

    /**
     * 话题编辑跳转
     */
    public static int ACTION_TOPIC_EDIT_BG = 61;
    /**
     * List order does not follow numeric order in getTopicEditList. Index 7 carries 70
     * (ACTION_TOPIC_DOWN_REVIEW) and index 8 carries 68, so code callers by actionName, not by
     * position.
     */
    public static int ACTION_TOPIC_EDIT_HEAD = 62;
    public static int ACTION_TOPIC_EDIT_INTRODUCE = 63;
    public static int ACTION_TOPIC_EDIT_UPDATE = 64;
    public static int ACTION_TOPIC_EDIT_URL = 65;
    public static int ACTION_TOPIC_EDIT_ADD_ITEM = 66;
    public static int ACTION_TOPIC_EDIT_REVIEW = 67;
    public static int ACTION_TOPIC_DOWN_REVIEW = 70;
    public static int ACTION_TOPIC_POINT_ADD_REVIEW = 68;

    /**
     * Code 69 appears only in getPhoneUrlEditList, as its fifth entry (此人作品取消免审).
     */
    public static int ACTION_USER_PRODUCT_NEED_REVIEW = 69;

    /**
     * 聊天跳转
     */
    public static int ACTION_CHAT_CREATE_GROUP = 81;
    public static int ACTION_CHAT_ADD_FRIEND = 82;
    public static int ACTION_CHAT_JOIN_GROUP = 83;
    public static int ACTION_CHAT_SCAN = 84;


    /**
     * getChatUserEdit uses 101 for the first entry and 104 for the second.
     */
    public static int ACTION_CHAT_SET_NOTE_NAME = 101;
    public static int ACTION_CHAT_ADD_BLACK_LIST = 102;
    public static int ACTION_CHAT_OUT_BLACK_LIST = 103;
    public static int ACTION_CHAT_DELETE_FRIENT = 104;

    /**
     * Codes 111 and 114 make up both getChatSendText and getChatReceiveText.
     */
    public static int ACTION_CHAT_ITEM_COPY = 111;
    public static int ACTION_CHAT_ITEM_RELAY = 112;
    public static int ACTION_CHAT_ITEM_RECALL = 113;
    public static int ACTION_CHAT_ITEM_DELETE = 114;
    public static int ACTION_CHAT_TOUSU = 116;
    /**
     * Code 118 is distinct from ACTION_CHAT_ADD_BLACK_LIST (102). It is the 拉黑 entry in both the
     * phone list and getChatActivity, so both menus send the same code.
     */
    public static int ACTION_ADD_BLACK_LIST = 118;
    public static int ACTION_QUIT_GROUP = 119;

    /**
     * Each field is null until its getter first runs. After that it holds the one list that getter
     * returns from then on.
     */
    private List<PopEditInfo> mNomalEditList;
    private List<PopEditInfo> mCollectionEditList;
    private List<PopEditInfo> mMyArticleEditList;
    private List<PopEditInfo> mMyProductEditList;
    private List<PopEditInfo> mImageEditList;
    private List<PopEditInfo> mImageAddTwoCodeEditList;
    private List<PopEditInfo> mEmailEditList;
    private List<PopEditInfo> mPhoneEditList;
    private List<PopEditInfo> mImageEnginsEditList;
    private List<PopEditInfo> mTopicEditList;
    private List<PopEditInfo> mHomeEditList;
    private List<PopEditInfo> mChatConversationList;
    private List<PopEditInfo> mChatConversationList2;
    private List<PopEditInfo> mChatUserEdit;
    private List<PopEditInfo> mChatUserEdit2;
    private List<PopEditInfo> mChatEditList;
    private List<PopEditInfo> mChatSendText;
    private List<PopEditInfo> mChatReceiveText;

    private List<PopEditInfo> mChatActivity;
    private List<PopEditInfo> mChatActivity2;

    private List<PopEditInfo> mShares;

    /**
     * Holds the instance that getInstance creates on its first call.
     */
    private static HomePopData mHomePopData;

    private HomePopData() {
    }

    /**
     * On the first call this creates the instance; every later call returns that same object. The
     * check and the assignment are not synchronized.
     */
    public static HomePopData getInstance() {
        if (mHomePopData == null) {
            mHomePopData = new HomePopData();
        }
        return mHomePopData;
    }



    /**
     * Entries keep insertion order, so index 2 is 复制链接地址 with actionName 3, and index 3 is 分享 with
     * 9.
     */
    public List<PopEditInfo> getNomalUrlEditList() {
        if (mNomalEditList == null) {
            mNomalEditList = new ArrayList<>();
            mNomalEditList.add(new PopEditInfo("新窗口打开", ACTION_OPEN_URL_IN_NEW_TAB));
            mNomalEditList.add(new PopEditInfo("后台窗口打开", ACTION_OPEN_URL_IN_BACK_TAB));
            mNomalEditList.add(new PopEditInfo("复制链接地址", ACTION_COPY_URL));
            mNomalEditList.add(new PopEditInfo("分享", ACTION_TO_SHARE));
        }
        return mNomalEditList;
    }

    /**
     * Has the same two entries as getMyProductEditList, but the two are separate list objects, so
     * changing one leaves the other as built.
     */
    public List<PopEditInfo> getCollectionEditList() {
        if (mCollectionEditList == null) {
            mCollectionEditList = new ArrayList<>();
            mCollectionEditList.add(new PopEditInfo("打开播放", ACTION_TO_OPEN_PLAY));
            mCollectionEditList.add(new PopEditInfo("删除", ACTION_CHAT_COLLECTION_DELETE));
        }
        return mCollectionEditList;
    }
    /**
     * Index 0 is 打开播放 (29) and index 1 is 删除 (27), matching the collection list.
     */
    public List<PopEditInfo> getMyProductEditList() {
        if (mMyProductEditList == null) {
            mMyProductEditList = new ArrayList<>();
            mMyProductEditList.add(new PopEditInfo("打开播放", ACTION_TO_OPEN_PLAY));
            mMyProductEditList.add(new PopEditInfo("删除", ACTION_CHAT_COLLECTION_DELETE));
        }
        return mMyProductEditList;
    }
    /**
     * Holds three entries: record (35), re-edit (36) and delete (27).
     */
    public List<PopEditInfo> getMyArticleEditList() {
        if (mMyArticleEditList == null) {
            mMyArticleEditList = new ArrayList<>();
            mMyArticleEditList.add(new PopEditInfo("录制作品", ACTION_TO_RECORD));
            mMyArticleEditList.add(new PopEditInfo("重新编辑", ACTION_TO_REEDIT));
            mMyArticleEditList.add(new PopEditInfo("删除", ACTION_CHAT_COLLECTION_DELETE));
        }
        return mMyArticleEditList;
    }

    /**
     * Differs from getImageUrlEditAddTwoCodeList. This list copies the address with code 3 and
     * selects with code 19, and it has no save or QR entry.
     */
    public List<PopEditInfo> getImageUrlEditList() {
        if (mImageEditList == null) {
            mImageEditList = new ArrayList<>();
            mImageEditList.add(new PopEditInfo("查看图片", ACTION_IMAGE_TO_LOOK));
            mImageEditList.add(new PopEditInfo("复制图片地址", ACTION_COPY_URL));
            mImageEditList.add(new PopEditInfo("选择图片", ACTION_TO_SELECT_IMAGE));
        }
        return mImageEditList;
    }

    /**
     * Has four entries, ending with 识别二维码 (14). This is the only list that includes the QR-code
     * action.
     */
    public List<PopEditInfo> getImageUrlEditAddTwoCodeList() {
        if (mImageAddTwoCodeEditList == null) {
            mImageAddTwoCodeEditList = new ArrayList<>();
            mImageAddTwoCodeEditList.add(new PopEditInfo("查看图片", ACTION_IMAGE_TO_LOOK));
            mImageAddTwoCodeEditList.add(new PopEditInfo("保存图片", ACTION_IMAGE_TO_SAVE));
            mImageAddTwoCodeEditList.add(new PopEditInfo("分享", ACTION_TO_SHARE));
            mImageAddTwoCodeEditList.add(new PopEditInfo("识别二维码", ACTION_IMAGE_TO_TWO_CODE));

        }
        return mImageAddTwoCodeEditList;
    }

    /**
     * Codes 6, 7 and 8, in that order.
     */
    public List<PopEditInfo> getEmailUrlEditList() {
        if (mEmailEditList == null) {
            mEmailEditList = new ArrayList<>();
            mEmailEditList.add(new PopEditInfo("发送邮件", ACTION_EMAIL_TO_SEND));
            mEmailEditList.add(new PopEditInfo("保存联系人", ACTION_EMAIL_SAVE_TO_CONTACT));
            mEmailEditList.add(new PopEditInfo("复制邮件地址", ACTION_EMAIL_TO_COPY));
        }
        return mEmailEditList;
    }

    /**
     * Holds six entries. The first four use codes 10 to 13. Index 4 is 69 and index 5 is 118, both
     * codes shared with other menus.
     */
    public List<PopEditInfo> getPhoneUrlEditList() {
        if (mPhoneEditList == null) {
            mPhoneEditList = new ArrayList<>();
            mPhoneEditList.add(new PopEditInfo("呼叫号码", ACTION_PHONE_TO_CALL));
            mPhoneEditList.add(new PopEditInfo("复制号码", ACTION_PHONE_TO_COPY));
            mPhoneEditList.add(new PopEditInfo("发送短信", ACTION_PHONE_TO_SEND_SMS));
            mPhoneEditList.add(new PopEditInfo("保存联系人", ACTION_PHONE_TO_SAVE_CONTACT));
            mPhoneEditList.add(new PopEditInfo("此人作品取消免审", ACTION_USER_PRODUCT_NEED_REVIEW));
            mPhoneEditList.add(new PopEditInfo("拉黑", ACTION_ADD_BLACK_LIST));
        }
        return mPhoneEditList;
    }

    /**
     * Only two entries are built: 51 at index 0 and 53 at index 1.
     */
    public List<PopEditInfo> getImageEnginesEditList() {
        if (mImageEnginsEditList == null) {
            mImageEnginsEditList = new ArrayList<>();
            mImageEnginsEditList.add(new PopEditInfo("花瓣图片", ACTION_TO_HUABAN));
            mImageEnginsEditList.add(new PopEditInfo("搜狗图片", ACTION_TO_SOUGOU));
        }
        return mImageEnginsEditList;
    }

    /**
     * Holds nine entries. Each code from 61 to 70 except 69 appears once.
     */
    public List<PopEditInfo> getTopicEditList() {
        if (mTopicEditList == null) {
            mTopicEditList = new ArrayList<>();
            mTopicEditList.add(new PopEditInfo("编辑背景图", ACTION_TOPIC_EDIT_BG));
            mTopicEditList.add(new PopEditInfo("编辑头像", ACTION_TOPIC_EDIT_HEAD));
            mTopicEditList.add(new PopEditInfo("编辑简介", ACTION_TOPIC_EDIT_INTRODUCE));
            mTopicEditList.add(new PopEditInfo("话题升级", ACTION_TOPIC_EDIT_UPDATE));
            mTopicEditList.add(new PopEditInfo("添加网址", ACTION_TOPIC_EDIT_URL));
            mTopicEditList.add(new PopEditInfo("添加项目", ACTION_TOPIC_EDIT_ADD_ITEM));
            mTopicEditList.add(new PopEditInfo("审核通过", ACTION_TOPIC_EDIT_REVIEW));
            mTopicEditList.add(new PopEditInfo("审核下线", ACTION_TOPIC_DOWN_REVIEW));
            mTopicEditList.add(new PopEditInfo("添加点读", ACTION_TOPIC_POINT_ADD_REVIEW));
        }
        return mTopicEditList;
    }

    /**
     * The only list built with the three-argument constructor, so each entry's rId holds an
     * R.mipmap drawable id. In every other list rId stays 0.
     */
    public List<PopEditInfo> getHomeEditList() {
        if (mHomeEditList == null) {
            mHomeEditList = new ArrayList<>();
            mHomeEditList.add(new PopEditInfo("发布作品", ACTION_HOME_SEND_PRODUCT, R.mipmap.tab_product_normal));
            mHomeEditList.add(new PopEditInfo("发布文稿", ACTION_HOME_SEND_ARTICLE, R.mipmap.tab_video_normal));
            mHomeEditList.add(new PopEditInfo("发起群聊", ACTION_CHAT_CREATE_GROUP, R.mipmap.tab_chat_icon_normal));
            mHomeEditList.add(new PopEditInfo("加入群", ACTION_CHAT_JOIN_GROUP, R.mipmap.tab_chat_icon_normal_add));
        }
        return mHomeEditList;
    }

    /**
     * Shares 发起群聊 (81) and 加入群 (83) with getHomeEditList but has no icons. It adds 添加好友 (82) and
     * 扫一扫 (84).
     */
    public List<PopEditInfo> getChatEditList() {
        if (mChatEditList == null) {
            mChatEditList = new ArrayList<>();
            mChatEditList.add(new PopEditInfo("发起群聊", ACTION_CHAT_CREATE_GROUP));
            mChatEditList.add(new PopEditInfo("添加好友", ACTION_CHAT_ADD_FRIEND));
            mChatEditList.add(new PopEditInfo("加入群", ACTION_CHAT_JOIN_GROUP));
            mChatEditList.add(new PopEditInfo("扫一扫", ACTION_CHAT_SCAN));
        }
        return mChatEditList;
    }

    /**
     * The variant for an unpinned conversation: pin (91), then delete (93).
     */
    public List<PopEditInfo> getChatConversationList() {
        if (mChatConversationList == null) {
            mChatConversationList = new ArrayList<>();
            mChatConversationList.add(new PopEditInfo("置顶聊天", ACTION_CONVERSATION_TO_TOP));
            mChatConversationList.add(new PopEditInfo("删除该聊天", ACTION_CONVERSATION_DELETE));
        }
        return mChatConversationList;
    }

    /**
     * The variant for a pinned conversation: unpin (92), then the same delete (93).
     */
    public List<PopEditInfo> getChatConversationList2() {
        if (mChatConversationList2 == null) {
            mChatConversationList2 = new ArrayList<>();
            mChatConversationList2.add(new PopEditInfo("取消置顶", ACTION_CONVERSATION_CANCEL_TOP));
            mChatConversationList2.add(new PopEditInfo("删除该聊天", ACTION_CONVERSATION_DELETE));
        }
        return mChatConversationList2;
    }

    /**
     * Two entries: set note name (101) and delete friend (104).
     */
    public List<PopEditInfo> getChatUserEdit() {
        if (mChatUserEdit == null) {
            mChatUserEdit = new ArrayList<>();
            mChatUserEdit.add(new PopEditInfo("设置备注", ACTION_CHAT_SET_NOTE_NAME));
            mChatUserEdit.add(new PopEditInfo("删除好友", ACTION_CHAT_DELETE_FRIENT));
        }
        return mChatUserEdit;
    }

    /**
     * Same content as getChatReceiveText, held in a separate cached list.
     */
    public List<PopEditInfo> getChatSendText() {
        if (mChatSendText == null) {
            mChatSendText = new ArrayList<>();
            mChatSendText.add(new PopEditInfo("复制", ACTION_CHAT_ITEM_COPY));
            mChatSendText.add(new PopEditInfo("删除", ACTION_CHAT_ITEM_DELETE));
        }
        return mChatSendText;
    }

    /**
     * Copy (111) and delete (114), built independently of the send-side list.
     */
    public List<PopEditInfo> getChatReceiveText() {
        if (mChatReceiveText == null) {
            mChatReceiveText = new ArrayList<>();
            mChatReceiveText.add(new PopEditInfo("复制", ACTION_CHAT_ITEM_COPY));
            mChatReceiveText.add(new PopEditInfo("删除", ACTION_CHAT_ITEM_DELETE));
        }
        return mChatReceiveText;
    }

    /**
     * Complaint (116) plus block (118).
     */
    public List<PopEditInfo> getChatActivity() {
        if (mChatActivity == null) {
            mChatActivity = new ArrayList<>();
            mChatActivity.add(new PopEditInfo("投诉", ACTION_CHAT_TOUSU));
            mChatActivity.add(new PopEditInfo("拉黑", ACTION_ADD_BLACK_LIST));
        }
        return mChatActivity;
    }
    /**
     * Complaint (116) plus quit group (119). It differs from getChatActivity only in the second
     * entry.
     */
    public List<PopEditInfo> getChatActivity2() {
        if (mChatActivity2 == null) {
            mChatActivity2 = new ArrayList<>();
            mChatActivity2.add(new PopEditInfo("投诉", ACTION_CHAT_TOUSU));
            mChatActivity2.add(new PopEditInfo("退群", ACTION_QUIT_GROUP));
        }
        return mChatActivity2;
    }
    /**
     * Three entries in code order 130, 131, 132.
     */
    public List<PopEditInfo> getShares() {
        if (mShares == null) {
            mShares = new ArrayList<>();
            mShares.add(new PopEditInfo("分享给微信好友", ACTION_SHARE_WX_FRIEND));
            mShares.add(new PopEditInfo("分享微信朋友圈", ACTION_SHARE_WX_TIME_LINE));
            mShares.add(new PopEditInfo("分享给其他", ACTION_SHARE_OTHERS));
        }
        return mShares;
    }

    /**
     * A plain holder with public mutable fields. No getter here sets url, so it stays null unless
     * a caller assigns it.
     */
    public static class PopEditInfo{
        public int rId;
        public int actionName;
        public String showName;
        public String url;

        /**
         * Leaves rId and actionName at 0 and both strings null.
         */
        public PopEditInfo() {
        }

        /**
         * Leaves rId at 0, which marks an entry with no icon. The home list is the only one that
         * supplies a nonzero value.
         */
        public PopEditInfo(String showName, int actionName) {
            this.showName = showName;
            this.actionName = actionName;
        }

        /**
         * Used only by getHomeEditList. rId is the drawable resource id shown next to the label.
         */
        public PopEditInfo(String showName, int actionName, int rId) {
            this.showName = showName;
            this.actionName = actionName;
            this.rId = rId;
        }
    }
}
