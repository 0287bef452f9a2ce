/*
 * Plays one oral recording and shows its like and comment counts above a paged list of comments.
 * It reads an OralInfo from the launching intent, puts an OralPlayView in the list header, and
 * asks CommentController for comment pages, using mLoadingNum as the page counter. It registers
 * itself as the listener of the shared DiscoPlayerManager, so the play button's label and icon
 * follow when playback starts and finishes. Comments sent from the dialog are inserted at the top
 * of the list. The activity stops playback and unregisters its listener when it is destroyed.
 */
package com.valvinia.activity.oral.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.oral.VoiceSignActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.play.dialog.CommentDialogFragment;
import com.valvinia.activity.play.dialog.CommentMultipleItemQuickAdapter;
import com.valvinia.activity.play.dialog.UserCommentInfo;
import com.valvinia.bean.SampleInfo;
import com.valvinia.manager.net.CommentController;
import com.valvinia.manager.net.PraiseNetController;
import com.valvinia.manager.net.SampleNetController;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OralPlayActivity extends BaseActivity implements DiscoPlayerManager.DiscoPlayerManagerListener, View.OnClickListener {

    public TextView mTextViewComment;
    public TextView mTextViewPraise;

    private OralInfo mOralInfo;
    private RecyclerView mRecyclerView;
    private CommentMultipleItemQuickAdapter mCommentAdapter;
    /**
     * Index of the next comment page to request. It starts at 0 in onCreate and goes up only after
     * a page loads, so a failed load asks for the same page again.
     */
    private int mLoadingNum;

    private OralPlayView mOralPlayView;
    private TextView play_ok_button;

    /**
     * Created once and reused for every comment tap; onClick removes it first if it is still
     * attached.
     */
    private CommentDialogFragment commentDialogFragment;

    /**
     * Use this to open the screen: onCreate and most handlers read mOralInfo without a null check,
     * so the intent must carry the "oralInfo" extra.
     */
    public static void startActivity(Activity act, OralInfo oralInfo){
        Intent intent = new Intent(act, OralPlayActivity.class);
        intent.putExtra("oralInfo", oralInfo);

        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_oral);

        StatusBarUtil.setLightMode(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.tv_share2).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mTextViewPraise =  findViewById(R.id.tv_praise);
        mTextViewComment = findViewById(R.id.tv_comment);
        play_ok_button = findViewById(R.id.play_ok_button);
        play_ok_button.setOnClickListener(OralPlayActivity.this);

        Intent intent = getIntent();
        mOralInfo = intent.getParcelableExtra("oralInfo");

        List<UserCommentInfo> data = new ArrayList<UserCommentInfo>();
        mCommentAdapter = new CommentMultipleItemQuickAdapter(this, data);
        mRecyclerView.setAdapter(mCommentAdapter);

        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);

        mOralPlayView = new OralPlayView(this);
        // The playback view goes in as an adapter header, so it scrolls together with the comments
        // below it.
        mCommentAdapter.addHeaderView(mOralPlayView);

        mCommentAdapter.setEnableLoadMore(true);
        mCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserCommentInfo userCommentInfo = mCommentAdapter.getItem(position);
                // The adapter can return null for a position that has no comment item, so the
                // click is ignored then.
                if(userCommentInfo == null || view == null)
                    return;

                if (view.getId() == R.id.iv_avatar) {
                } else if (view.getId() == R.id.tv_name) {
                } else if (view.getId() == R.id.tv_like_count) {
                    //点赞逻辑
                    if(!PhoneManager.getInstance().checkNetworkEnable()){
                        ToastUtil.showNetError();
                        return;
                    }

                    boolean isChecked = userCommentInfo.isChecked();
                    // The view is redrawn from the count before the toggle. With 5 likes and
                    // isChecked true it shows 4 in the unliked state, and with isChecked false it
                    // shows 6 in the liked state.
                    mCommentAdapter.showPraiseTextView(!isChecked, (TextView) view, isChecked?userCommentInfo.getCommentPraiseTimes() - 1:userCommentInfo.getCommentPraiseTimes() + 1);
                    if(isChecked){
                        userCommentInfo.setCommentPraiseTimes(userCommentInfo.getCommentPraiseTimes() - 1);
                    }else{
                        userCommentInfo.setCommentPraiseTimes(userCommentInfo.getCommentPraiseTimes() + 1);
                    }

                    // The request gets the state from before the toggle, while the item's stored
                    // state is flipped only after the call.
                    PraiseNetController.getInstance().excuteCommentPraise(userCommentInfo.getCommentId(),
                            isChecked,mOralInfo.getOralUserId());

                    userCommentInfo.setCheckedStatusToInfo(!isChecked);
                }
            }
        });

        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCommentInfoList();
            }
        }, mRecyclerView);
        // Marks the list as having no more pages before the first fetch below;
        // RecyclerViewUtil.setAdapterData is then handed each page along with its index.
        mCommentAdapter.loadMoreEnd();

        //player
        DiscoPlayerManager.getInstance().setListener(this);

        // When a comment is sent, the callback returns true right away, before the network result
        // arrives.
        commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
            @Override
            public boolean onSendComment(String content, String commentId, int position, String userName, String mFileLink, MentionEditText mentionEditText) {
                //回复评论
                CommentController.getInstance().addCommentInfo(41, mOralInfo.getOralId(), 0,
                        content, userName, commentId, mFileLink, new CommentController.CommentAddListener() {
                            @Override
                            public void onAddCommentSuccess(UserCommentInfo commentInfo) {
                                // A new comment goes in at data index 0, at the top of the
                                // comments and below the header.
                                mCommentAdapter.addData(0,commentInfo);
                            }

                            @Override
                            public void onAddCommentError(String error) {
                                ToastUtil.show(error);
                            }
                        });
                return true;
            }
        });

        // The header and both counters are filled from the intent data. A count of 0 shows the
        // plain label, and any other count shows the number.
        mOralPlayView.loadOralInfo(mOralInfo);

        //刷新ui
        mTextViewPraise.setText(mOralInfo.getOralTimesLiked() == 0?"点赞":""+mOralInfo.getOralTimesLiked());
        mTextViewComment.setText(mOralInfo.getOralTimesComment() == 0?"评论":""+mOralInfo.getOralTimesComment());

        mLoadingNum = 0;
        // Requests the first page (index 0). Later pages come from the load-more listener, which
        // calls the same method.
        getCommentInfoList();

        // A sample id of 0 means there is nothing to record against, so the bottom bar is hidden.
        if(mOralInfo.getOralSampleId() == 0) {
            findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:{
                finish();
            }break;
            case R.id.tv_praise: {
                // The selected state is toggled before the request, so the request carries the new
                // state. The shown count is not changed here.
                view.setSelected(!view.isSelected());
                if(mOralInfo != null) {
                    PraiseNetController.getInstance().excuteOralPraise(mOralInfo.getOralId(), view.isSelected(), mOralInfo.getOralUserId());
                }
            }break;
            case R.id.tv_comment: {
                //评论
                if(commentDialogFragment != null){
                    // An instance that is still attached is removed first, so showDialog does not
                    // add the same fragment twice.
                    if (commentDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(commentDialogFragment).commit();
                    }
                    commentDialogFragment.showDialog(getSupportFragmentManager(), 0, null, true);
                }
            }break;
            case R.id.tv_record: {
                // Fetches the sample by id and, on success, opens VoiceSignActivity with it.
                // Errors are ignored and nothing is shown.
                SampleNetController.getInstance().excuteGetSampleInfoById(mOralInfo.getOralSampleId(), new SampleNetController.SampleAddListener() {
                    @Override
                    public void onAddSampleSuccess(SampleInfo sampleInfo) {
                        ProxyActivityManager.getInstance().startActivity(OralPlayActivity.this, VoiceSignActivity.class, sampleInfo);
                    }

                    @Override
                    public void onAddSampleError(String code, String error) {

                    }
                });
            }break;
            case R.id.play_ok_button:{
                // The button toggles playback. Stopping resets the label and icon here directly,
                // while starting waits for onPlayStart to change them.
                if (DiscoPlayerManager.getInstance().isPlaying()) {
                    DiscoPlayerManager.getInstance().stop();
                    play_ok_button.setText("播放录音");
                    CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
                } else {
                    startPlay();
                }
            }break;
            default:
                break;
        }
    }

    private void startPlay() {
        String mediaSource = mOralInfo.getOralFileLink();
        // With no file link, nothing is prepared or played, and the button keeps its play label.
        if(!TextUtils.isEmpty(mediaSource)) {
            // prepare is called before play, both with the same link.
            DiscoPlayerManager.getInstance().prepare(mediaSource);
            DiscoPlayerManager.getInstance().play(mediaSource);
        }
    }

    @Override
    public void onPlayStart() {
        // Called by DiscoPlayerManager once playback begins; this turns the button into a stop
        // control.
        play_ok_button.setText("停止播放");
        CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_pause_icon);
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayProgress(long playTime, long totalTime) {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayFinish() {
        // Playback ended, so the button goes back to its play label and icon, the same as a manual
        // stop.
        play_ok_button.setText("播放录音");
        CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
    }

    public void getCommentInfoList(){
        CommentController.getInstance().getCommentInfoList(41, mOralInfo.getOralId(), 0,
                mLoadingNum, new CommentController.CommentGetListener() {
            @Override
            public void onGetCommentListSuccess(List<UserCommentInfo> commentInfoList) {
                // mLoadingNum is passed before it is incremented, so the helper gets the index of
                // the page that just arrived. For example, after two pages have loaded, the third
                // load passes 2 and leaves 3.
                RecyclerViewUtil.setAdapterData(commentInfoList, mLoadingNum, mCommentAdapter);
                mLoadingNum ++;
            }

            @Override
            public void onGetCommentListError(String error) {
                ToastUtil.show(error);
                // Puts the load-more footer in its failed state, so a later load-more request
                // calls this method again with the same mLoadingNum.
                mCommentAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The player is reached through a shared getInstance object that holds this activity as
        // its listener. Stopping and removing the listener before super.onDestroy keeps it from
        // calling back into a destroyed screen.
        DiscoPlayerManager.getInstance().stop();
        DiscoPlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
