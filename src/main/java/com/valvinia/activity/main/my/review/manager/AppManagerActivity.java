/*
 * Presents the admin menu of review and management screens and opens the matching screen when a
 * row is tapped. onCreate binds one click listener to every row and to the back button, then hides
 * rows according to the permissions AppAcountCache reports for the current account. onClick maps
 * each row id to a target activity and starts it through ProxyActivityManager. Ten rows depend on
 * a permission check; the other seven are never hidden here.
 */
package com.valvinia.activity.main.my.review.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.review.app.ADManagerActivity;
import com.valvinia.activity.main.my.review.app.AppMiniActivity;
import com.valvinia.activity.main.my.review.app.AppUpdateActivity;
import com.valvinia.activity.main.my.review.app.ReviewVipCouponActivity;
import com.valvinia.activity.main.my.review.article.ReviewArticleListActivity;
import com.valvinia.activity.main.my.review.auth.ReviewOthersActivity;
import com.valvinia.activity.main.my.review.image.ReviewImageListActivity;
import com.valvinia.activity.main.my.review.medal.ReviewMedalListActivity;
import com.valvinia.activity.main.my.review.music.ReviewMusicListActivity;
import com.valvinia.activity.main.my.review.permissions.PermissionUserListActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductListActivity;
import com.valvinia.activity.main.my.review.settlement.ReviewSettlementListActivity;
import com.valvinia.activity.main.my.review.topic.ReviewTopTopicActivity;
import com.valvinia.activity.main.my.review.topic.ReviewTopicListActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.constant.UserConstants;

public class AppManagerActivity extends BaseProxyActivity implements View.OnClickListener{

    @Override
    public void onClick(View view) {
        // Ids without a case do nothing; tv_back closes the screen, and every other case opens one
        // activity.
        switch (view.getId()){
            case R.id.rl_app_article:
                // Every row navigates through ProxyActivityManager with getActivity() as the
                // starting context rather than through a plain startActivity call.
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewArticleListActivity.class);
                break;
            case R.id.rl_app_product:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewProductListActivity.class);
                break;
            case R.id.rl_app_music:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewMusicListActivity.class);
                break;
            case R.id.rl_app_image:
                // Opens the pending image review pager, which asks for the first 50 images with
                // open status 0.
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewImageListActivity.class);
                break;
            case R.id.rl_app_topic:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewTopicListActivity.class);
                break;
            case R.id.rl_permission:
                ProxyActivityManager.getInstance().startActivity(getActivity(), PermissionUserListActivity.class);
                break;
            case R.id.rl_others:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewOthersActivity.class);
                break;
            case R.id.tv_back:
                // Same as finish(); the qualified form only names the enclosing activity
                // explicitly.
                AppManagerActivity.this.finish();
                break;
            case R.id.rl_app_ad_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ADManagerActivity.class);
                break;
            case R.id.rl_mini_app:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppMiniActivity.class);
                break;
            case R.id.rl_app_update_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppUpdateActivity.class);
                break;
            case R.id.rl_vip_coupon:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewVipCouponActivity.class);
                break;
            case R.id.rl_switch_account:
                // SwitchAccountActivity, BlackAccountActivity and VipAccountActivity need no
                // import because they are in this package.
                ProxyActivityManager.getInstance().startActivity(getActivity(), SwitchAccountActivity.class);
                break;
            case R.id.rl_black_account:
                // BlackAccountActivity starts out with the user saved under "userInfo", if any, as
                // its target.
                ProxyActivityManager.getInstance().startActivity(getActivity(), BlackAccountActivity.class);
                break;
            case R.id.rl_open_vip:
                ProxyActivityManager.getInstance().startActivity(getActivity(), VipAccountActivity.class);
                break;
            case R.id.rl_top_topic_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewTopTopicActivity.class);
                break;
            case R.id.rl_settlement_List:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewSettlementListActivity.class);
                break;
            case R.id.rl_medal_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewMedalListActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because the findViewById calls below return null until it
        // is.
        setContentView(R.layout.activity_app_manager);
        TextView appName = findViewById(R.id.tv_title);
        appName.setText("App管理审核页面");
        // Listeners are attached to every row before any permission check. Rows hidden later with
        // GONE cannot be tapped, so their onClick cases are reachable only when the row is shown.
        findViewById(R.id.rl_app_article).setOnClickListener(this);
        findViewById(R.id.rl_app_product).setOnClickListener(this);
        findViewById(R.id.rl_app_music).setOnClickListener(this);
        findViewById(R.id.rl_permission).setOnClickListener(this);
        findViewById(R.id.rl_others).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_app_topic).setOnClickListener(this);
        findViewById(R.id.rl_app_ad_manager).setOnClickListener(this);

        findViewById(R.id.rl_mini_app).setOnClickListener(this);
        findViewById(R.id.rl_app_update_manager).setOnClickListener(this);
        findViewById(R.id.rl_vip_coupon).setOnClickListener(this);
        findViewById(R.id.rl_switch_account).setOnClickListener(this);
        findViewById(R.id.rl_black_account).setOnClickListener(this);
        findViewById(R.id.rl_open_vip).setOnClickListener(this);
        findViewById(R.id.rl_top_topic_manager).setOnClickListener(this);
        findViewById(R.id.rl_app_image).setOnClickListener(this);
        findViewById(R.id.rl_settlement_List).setOnClickListener(this);
        findViewById(R.id.rl_medal_manager).setOnClickListener(this);
        //判断是否有权限操作，没有权限，则屏蔽对应的功能
        boolean hasPermissionArticle = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_ARTICLE);
        boolean hasPermissionGoods = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT);
        boolean hasPermissionMusic = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_MUSIC);
        AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_AUTH);
        // Permissions are read once here, so a permission change made while this screen is open
        // shows only after the screen is recreated. Each row checks only its own permission; the
        // code does not let the super permission stand in for the article, product, music or topic
        // ones.
        boolean hasPermissionAdmin = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_SUPER);
        boolean hasPermissionTopic = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC);
        // GONE removes a row from the layout as well as hiding it, so the visible rows close up
        // without gaps.
        findViewById(R.id.rl_app_article).setVisibility(hasPermissionArticle?View.VISIBLE:View.GONE);
        findViewById(R.id.rl_app_product).setVisibility(hasPermissionGoods?View.VISIBLE:View.GONE);
        findViewById(R.id.rl_app_music).setVisibility(hasPermissionMusic?View.VISIBLE:View.GONE);
        // The topic list row is gated by the topic manager permission, while the top topic manager
        // row is never hidden here.
        findViewById(R.id.rl_app_topic).setVisibility(hasPermissionTopic?View.VISIBLE:View.GONE);
        // The super permission alone controls the six rows from here down: permission users,
        // others, ads, app updates, VIP coupons and settlements.
        findViewById(R.id.rl_permission).setVisibility(hasPermissionAdmin?View.VISIBLE:View.GONE);
        findViewById(R.id.rl_others).setVisibility(hasPermissionAdmin?View.VISIBLE:View.GONE);
        findViewById(R.id.rl_app_ad_manager).setVisibility(hasPermissionAdmin?View.VISIBLE:View.GONE);
        findViewById(R.id.rl_app_update_manager).setVisibility(hasPermissionAdmin?View.VISIBLE:View.GONE);
        findViewById(R.id.rl_vip_coupon).setVisibility(hasPermissionAdmin?View.VISIBLE:View.GONE);
        // Rows not set in this list, such as mini apps, image review and medals, keep the
        // visibility the layout gives them.
        findViewById(R.id.rl_settlement_List).setVisibility(hasPermissionAdmin?View.VISIBLE:View.GONE);
    }
}
