/*
 * Shows a launcher screen: a logo, a search button, a new-content button and a four-by-four grid
 * of entries. initView routes every one of these views to onClick, which switches on view id. Each
 * grid entry either starts an activity, through ProxyActivityManager with an optional int or
 * through a plain Intent, or calls one of the ShareUtils mini-program launchers. The new-content
 * button opens HomePopWindow with this fragment as its listener. The chosen pop-up item comes back
 * to onEditItemClick, which maps its action code to a creation or chat screen.
 */
package com.valvinia.activity.main.find;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valvinia.R;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.activity.main.chat.add.friend.SearchForAddFriendActivity;
import com.valvinia.activity.main.chat.add.group.SearchForAddGroupActivity;
import com.valvinia.activity.main.chat.group.CreateGroupActivity;
import com.valvinia.activity.main.find.fandu.FanduFragmentActivity;
import com.valvinia.activity.main.find.mp4.Mp4FragmentActivity;
import com.valvinia.activity.main.find.user.UserFragmentActivity;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.topic.TopicActivity;
import com.valvinia.activity.oral.OralActivity;
import com.valvinia.activity.publish.article.NewArticleToEditActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

public class FindFragment extends BaseFragment implements View.OnClickListener, HomePopWindow.HomePopWindowListener {

    @Override
    public void onLazyLoad() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView(View mView) {
        // Every view is given this fragment as its listener, so only ids handled in onClick have
        // any effect.
        mView.findViewById(R.id.tv_new_text).setOnClickListener(this);
        mView.findViewById(R.id.app_logo).setOnClickListener(this);
        mView.findViewById(R.id.search_button).setOnClickListener(this);

        mView.findViewById(R.id.tv_main_app_11).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_12).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_13).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_14).setOnClickListener(this);

        mView.findViewById(R.id.tv_main_app_21).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_22).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_23).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_24).setOnClickListener(this);

        mView.findViewById(R.id.tv_main_app_31).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_32).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_33).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_34).setOnClickListener(this);

        mView.findViewById(R.id.tv_main_app_41).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_42).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_43).setOnClickListener(this);
        mView.findViewById(R.id.tv_main_app_44).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_logo:
                ShareUtils.getInstance().openWXMiniProgram();
                break;
            case R.id.tv_new_text:
                // getLocationOnScreen fills the view's top-left x and then y on screen, and these
                // two values anchor the pop window.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_HOME, v, location[0], location[1], this);
                break;
            case R.id.search_button:
                startActivity(new Intent(getActivity(), SearchActivity.class));

                break;
            case R.id.tv_main_app_11://专题
                // TopicActivity serves several entries, told apart only by the int passed through
                // ProxyActivityManager: 8, 0, 6 and 1 in this row, and 10 below.
                ProxyActivityManager.startActivity(getActivity(), TopicActivity.class, 8);
                break;
            case R.id.tv_main_app_12://朗文阅读
                ProxyActivityManager.startActivity(getActivity(), TopicActivity.class, 0);
                break;
            case R.id.tv_main_app_13://英语分级阅读
                ProxyActivityManager.startActivity(getActivity(), TopicActivity.class, 6);
                break;
            case R.id.tv_main_app_14://随笔
                ProxyActivityManager.startActivity(getActivity(), TopicActivity.class, 1);
                break;

            case R.id.tv_main_app_21://微话剧
                ProxyActivityManager.startActivity(getActivity(), Mp4FragmentActivity.class);
                break;
            case R.id.tv_main_app_22://朗读榜
                // UserFragmentActivity likewise opens with 0, 2 or 1, depending on the entry.
                ProxyActivityManager.startActivity(getActivity(), UserFragmentActivity.class, 0);
                break;
            case R.id.tv_main_app_23://口语宝
                // This entry uses a plain Intent rather than ProxyActivityManager, so no int is
                // passed.
                startActivity(new Intent(getActivity(), OralActivity.class));
                break;
            case R.id.tv_main_app_24://制作视频
                ProxyActivityManager.startActivity(getActivity(), MakeTopRecordActivity.class);
                break;

            case R.id.tv_main_app_31://小学英语
                ProxyActivityManager.startActivity(getActivity(), TopicActivity.class, 10);
                break;
            case R.id.tv_main_app_32://读书卡
                ProxyActivityManager.startActivity(getActivity(), FanduFragmentActivity.class);
                break;
            case R.id.tv_main_app_33://朗读大V
                ProxyActivityManager.startActivity(getActivity(), UserFragmentActivity.class, 2);
                break;
            case R.id.tv_main_app_34:
                ProxyActivityManager.startActivity(getActivity(), UserFragmentActivity.class, 1);
                break;

            case R.id.tv_main_app_41://微心情
                // This entry and the app logo call the same launcher; the other three entries in
                // this row each call their own.
                ShareUtils.getInstance().openWXMiniProgram();
                break;
            case R.id.tv_main_app_42://朗读绘本
                ShareUtils.getInstance().openHuibenWXMiniProgram();
                break;
            case R.id.tv_main_app_43://微读课堂
                ShareUtils.getInstance().openWDReadWXMiniProgram();
                break;
            case R.id.tv_main_app_44://朗读大师
                ShareUtils.getInstance().openReadMasterWXMiniProgram();
                break;
        }
    }

    @Override
    public void onEditItemClick(View v, int position, int actionCode, String showTitle) {
        FragmentActivity activity = getActivity();
        // The network and login check applies only when the host is MainActivity, and a false
        // result aborts the action. Under any other host, or when detached so getActivity returns
        // null, the check is skipped.
        if (activity != null && activity instanceof MainActivity && !((MainActivity) activity).checkNetEnableLogined()) {
            return;
        }

        // Each action code opens exactly one screen; the music screen is started through its own
        // static starter with true passed in.
        if (actionCode == HomePopData.ACTION_HOME_SEND_PRODUCT) {
            startActivity(new Intent(getActivity(), ArticleActivity.class));

        } else if (actionCode == HomePopData.ACTION_HOME_SEND_ARTICLE) {
            startActivity(new Intent(getActivity(), NewArticleToEditActivity.class));

        } else if (actionCode == HomePopData.ACTION_HOME_SEND_MUSIC) {
            BackgroundMusicActivity.startActivity(getActivity(), true);

        } else if (actionCode == HomePopData.ACTION_CHAT_CREATE_GROUP) {
            // The three chat actions open the group creation screen, the friend search screen and
            // the group search screen.
            startActivity(new Intent(getActivity(), CreateGroupActivity.class));

        } else if (actionCode == HomePopData.ACTION_CHAT_ADD_FRIEND) {
            startActivity(new Intent(getActivity(), SearchForAddFriendActivity.class));

        } else if (actionCode == HomePopData.ACTION_CHAT_JOIN_GROUP) {
            startActivity(new Intent(getActivity(), SearchForAddGroupActivity.class));

        } else if (actionCode == HomePopData.ACTION_CHAT_SCAN) {
            // scanning has no action here
        }
    }

}
