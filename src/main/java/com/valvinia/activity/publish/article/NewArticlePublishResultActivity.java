/*
 * Screen shown after an article is published, offering to close or to go on to the media recording
 * step with the same article. startActivity puts the ArticleInfo into the intent, and onCreate
 * reads it back, wires the close and confirm buttons, and resets the article cache kept by
 * NewArticleToEditActivity. The confirm button moves on only when the network is up and a user is
 * logged in; otherwise it opens the login screen or shows a network toast.
 */
package com.valvinia.activity.publish.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;

public class NewArticlePublishResultActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "NewArticlePublishResultActivity";
    /**
     * Request code that onActivityResult matches when a music result comes back.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 0x01;
    private static final String PARAM_ARTICLE_INFO = "ArticleInfo";

    @BindView(R.id.tv_title)
    public TextView mTextViewTitle;
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_send_result)
    public TextView mTextViewResult;
    /**
     * Article passed in through the intent; null if the extras lack it, and handed on unchanged to
     * RecordStepMediaActivity.
     */
    private ArticleInfo mArticleInfo;
    static public void startActivity(Activity activity, ArticleInfo articleInfo) {
        Intent intent = new Intent(activity, NewArticlePublishResultActivity.class);
        Bundle bundle = new Bundle();
        // Stored as a Parcelable under PARAM_ARTICLE_INFO, the same key onCreate reads it back
        // with.
        bundle.putParcelable(PARAM_ARTICLE_INFO, articleInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article_publish_result);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mArticleInfo=extras.getParcelable(PARAM_ARTICLE_INFO);
        }
        initViews();
        // Passes null to NewArticleToEditActivity's static article cache setter each time this
        // screen is created.
        NewArticleToEditActivity.setNewArticleInfoCatch(null);
    }

    private void initViews() {
        // Shows the close icon as the left drawable of the back label.
        CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_close);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        if (mArticleInfo == null) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_ok:
                // The article is handed on only after the network and login check passes.
                if (checkNetEnableLogined()) {
                    RecordStepMediaActivity.startActivity(this,mArticleInfo);
                }
                break;

        }
    }

    /**
     * Returns true only when the network is available and a user is logged in. A logged-out user
     * is sent to LoginActivity and a missing network shows a toast; both cases return false, so
     * the caller does nothing further.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_GET_MUSIC_BG_CODE that carries data is examined, and
        // the music is read from its "musicInfo" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_MUSIC_BG_CODE && data != null) {
                MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                if (musicInfo != null) {
                    if (!TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                    }
                }
            }
        }
    }


    /**
     * Opens the logged-in user's detail page with the name and id as extras, using request code
     * 33.
     */
    private void goMyHomePage() {
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("PARAM_USER_NAME", AppAcountCache.getLoginUserName());
        intent.putExtra("PARAM_USER_ID", AppAcountCache.getLoginUserId());
        startActivityForResult(intent, 33);
    }
}
