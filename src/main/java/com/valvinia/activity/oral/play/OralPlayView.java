/*
 * Shows the scoring result of a recorded Chinese speech sample and lets the user ask for an AI
 * score. loadOralInfo fills the total score, the sub-score rings and the per-character grid from
 * the result JSON once the status flag reports recognition; otherwise it triggers the score button
 * itself. That button fetches the user's member type and remaining grading count, shows a confirm
 * dialog, starts a grading run, then polls the task through mHandler every 3 seconds until it is
 * recognized or 30 seconds pass. Tapping a grid character switches the header to that character's
 * score and initial/final breakdown, and tapping the whole-text label switches back. Only the
 * Activity constructor sets mContext and inflates the layout, so the view must be built with it.
 */
package com.valvinia.activity.oral.play;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.play.info.OralWordInfo;
import com.valvinia.activity.oral.play.info.OralWordPinyinInfo;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.constant.OralConstants;
import com.valvinia.bean.constant.SampleConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.PinyinManager;
import com.valvinia.manager.net.OralNetController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.dialogs.LoadingDialog;
import com.valvinia.views.CircularProgressView;

public class OralPlayView extends FrameLayout implements View.OnClickListener {

    /**
     * Progress dialog shown while grading runs; kept in a field so the run callback and the
     * polling handler can dismiss it on error, timeout or success.
     */
    private LoadingDialog mDialog;
    private static final String TAG = "OralPlayView";

    private TextView tv_word_shengmu;
    private TextView tv_word_yunmu;
    private TextView tv_all_word_body;
    private TextView tv_fen_title;
    private TextView tv_fen_num;
    private TextView tv_comment_num;
    private TextView tv_word_body;
    private TextView tv_word_pinyin;

    private TextView tv_fen_num_liuli;
    private TextView tv_fen_num_wanzheng;
    private TextView tv_fen_num_shengjiang;
    private TextView tv_fen_num_fayin;

    private View layout_total_fen;
    private View layout_word_fen;

    private View make_fen_button;
    private View layout_liuli;
    private View layout_wanzheng;

    private CircularProgressView mCircularProgressViewLiuli;
    private CircularProgressView mCircularProgressViewWanzheng;
    private CircularProgressView mCircularProgressViewShengjiang;
    private CircularProgressView mCircularProgressViewFayin;

    private RecyclerView recycler_view;
    private OralWordAdapter mOralWordAdapter;
    private Activity mContext;

    private OralInfo mOralInfo;
    /**
     * Wall-clock time the grading run was accepted; the polling handler compares against it to
     * stop after 30 seconds.
     */
    private long mStartRunTask = 0;
    /**
     * Message what == 1 carries the OralInfo whose task id is polled; each poll that finds the
     * task unfinished posts the next message itself, so the chain stops once a poll ends without
     * reposting.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1){
                final OralInfo oralInfo = (OralInfo) msg.obj;
                LogUtils.e(TAG,"excuteGetOralByTaskId() getOralTaskId=" + oralInfo.getOralTaskId());
                OralNetController.getInstance().excuteGetOralByTaskId(oralInfo.getOralTaskId(), new OralNetController.OralNetListener() {
                    @Override
                    public void onOralError(String code, String msg) {
                        // Polling stops on the first error, because no new message is posted here.
                        ToastUtil.show(msg);
                        EaseDialogUtil.destoryDialog(mDialog);
                    }

                    @Override
                    public void onOralSuccess(OralInfo mOralInfo) {
                        // Results arriving after the activity started finishing are dropped, which
                        // also ends the polling chain.
                        if(mContext.isFinishing()){
                            return;
                        }
                        // The status is a bit set; any overlap with ORAL_STATUS_RECOGNIZE_OK
                        // counts as scored.
                        if((mOralInfo.getOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0){
                            ToastUtil.show("人工智能，打分成功");

                            EaseDialogUtil.destoryDialog(mDialog);

                            // The finished result is shown by reopening the activity with the new
                            // info and closing the current one, not by refreshing this view in
                            // place.
                            OralPlayActivity.startActivity(mContext,mOralInfo);
                            mContext.finish();
                        }else{
                            long nowTime = System.currentTimeMillis();
                            // Example: with the run accepted at time t, polls answer around t+3s,
                            // t+6s, … t+30s (30000 is not greater than 30000, so it polls again),
                            // and the answer near t+33s gives up; slow network replies shorten
                            // this.
                            if((nowTime - mStartRunTask) > 30 * 1000){
                                ToastUtil.show("打分失败，请稍后再试");
                                EaseDialogUtil.destoryDialog(mDialog);
                            }else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = mOralInfo;
                                mHandler.sendMessageDelayed(msg,3 * 1000);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * mContext is assigned after the chained call but before initView, which needs it for the grid
     * layout manager and for dialogs.
     */
    public OralPlayView(Activity context){
        this(context,null);
        mContext = context;

        initView();
    }

    /**
     * Neither this nor the three-argument constructor inflates the layout or sets mContext.
     */
    public OralPlayView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public OralPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending polls are cleared only when the activity is finishing; a detach without
        // finishing leaves them queued.
        if(mContext.isFinishing())mHandler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        inflate(getContext(), R.layout.activity_play_oral_view, this);

        make_fen_button = findViewById(R.id.make_fen_button);
        make_fen_button.setOnClickListener(this);

        layout_liuli = findViewById(R.id.layout_liuli);
        layout_wanzheng = findViewById(R.id.layout_wanzheng);

        recycler_view = findViewById(R.id.recycler_view);
        layout_total_fen = findViewById(R.id.layout_total_fen);
        layout_word_fen = findViewById(R.id.layout_word_fen);
        tv_word_pinyin = findViewById(R.id.tv_word_pinyin);
        tv_word_body= findViewById(R.id.tv_word_body);
        tv_fen_num = findViewById(R.id.tv_fen_num);

        tv_fen_num_fayin = findViewById(R.id.tv_fen_num_fayin);
        tv_fen_num_liuli = findViewById(R.id.tv_fen_num_liuli);
        tv_fen_num_shengjiang = findViewById(R.id.tv_fen_num_shengjiang);
        tv_fen_num_wanzheng = findViewById(R.id.tv_fen_num_wanzheng);

        tv_all_word_body = findViewById(R.id.tv_all_word_body);
        tv_word_shengmu = findViewById(R.id.tv_word_shengmu);
        tv_word_yunmu = findViewById(R.id.tv_word_yunmu);
        tv_fen_title = findViewById(R.id.tv_fen_title);
        tv_comment_num = findViewById(R.id.tv_comment_num);

        tv_all_word_body.setOnClickListener(this);
        // The whole-text label starts selected, matching the total score shown first.
        tv_all_word_body.setSelected(true);

        mCircularProgressViewFayin = findViewById(R.id.progress_circular_fayin);
        mCircularProgressViewLiuli = findViewById(R.id.progress_circular_liuli);
        mCircularProgressViewShengjiang = findViewById(R.id.progress_circular_shengjiang);
        mCircularProgressViewWanzheng = findViewById(R.id.progress_circular_wanzheng);

        mOralWordAdapter = new OralWordAdapter();
        recycler_view.setAdapter(mOralWordAdapter);
        // Binding the adapter to the RecyclerView lets getViewByPosition in the item click
        // listener find the tapped cell.
        mOralWordAdapter.bindToRecyclerView(recycler_view);

        // Characters are laid out six per row.
        RecyclerViewUtil.setLayoutManagerGrid(recycler_view,mContext,6);
        mOralWordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_one_word_body:
                        OralWordInfo mOralWordInfo = mOralWordAdapter.getItem(position);
                        tv_fen_title.setText("字分");
                        tv_fen_num.setText("" + mOralWordInfo.getScore());
                        tv_all_word_body.setSelected(false);
                        // Highlights the tapped cell at once; the data-set refresh then rebinds
                        // every cell through the adapter's selectedNo check.
                        TextView tv = (TextView) adapter.getViewByPosition(position,R.id.tv_one_word_body);
                        tv.setSelected(true);
                        tv.setTextColor(CMAndroidViewUtil.getColor(R.color.white));
                        mOralWordAdapter.setSelectedNo(mOralWordInfo.getNo());
                        mOralWordAdapter.notifyDataSetChanged();

                        layout_total_fen.setVisibility(View.GONE);
                        layout_word_fen.setVisibility(View.VISIBLE);
                        tv_word_body.setText(mOralWordInfo.getChn_char());
                        tv_word_pinyin.setText(PinyinManager.getInstance().getPinyinString(mOralWordInfo.getChn_char()));

                        // The breakdown needs at least two phone entries, the first shown as the
                        // initial and the second as the final; otherwise the rows become INVISIBLE
                        // so they still hold their layout space.
                        if(mOralWordInfo.getPhone() != null && mOralWordInfo.getPhone().size() > 1) {
                            OralWordPinyinInfo pinyinShengMu = mOralWordInfo.getPhone().get(0);
                            OralWordPinyinInfo pinyinYunMu = mOralWordInfo.getPhone().get(1);
                            tv_word_shengmu.setText("声母:"+pinyinShengMu.getPy_char() + "   " +pinyinShengMu.getScore());
                            tv_word_yunmu.setText("韵母:"+pinyinYunMu.getPy_char() + "   " +pinyinYunMu.getScore());
                            tv_word_shengmu.setVisibility(VISIBLE);
                            tv_word_yunmu.setVisibility(VISIBLE);
                        }else{
                            tv_word_shengmu.setVisibility(INVISIBLE);
                            tv_word_yunmu.setVisibility(INVISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fills the view from a sample; a null argument is stored and nothing is drawn, and sample
     * types other than word, sentence and prediction leave the view untouched.
     */
    public void loadOralInfo(OralInfo tOralInfo){
        mOralInfo = tOralInfo;
        if(mOralInfo == null){
            return;
        }

        if(mOralInfo.getOralSampleType() == SampleConstants.SampleTypes.SAMPLE_TYPE_CN_WORD){
            // Only a one-character reference text gets the large character and pinyin header.
            if(mOralInfo.getOralRefText().length() == 1){
                layout_total_fen.setVisibility(View.VISIBLE);
                layout_word_fen.setVisibility(View.GONE);
                tv_word_body.setText(mOralInfo.getOralRefText());
                tv_word_pinyin.setText(PinyinManager.getInstance().getPinyinString(mOralInfo.getOralRefText()));

            }

            if((mOralInfo.getOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0){
                tv_fen_num.setText(""+mOralInfo.getOralOverall());
                make_fen_button.setVisibility(View.GONE);
                String oralResult = mOralInfo.getOralResult();
                if(!TextUtils.isEmpty(oralResult)){
                    // The detailed scores come from parsing the stored result JSON together with
                    // the current info, not from the status fields.
                    OralInfo mNewOralInfo = FastJsonHelper.getOralInfoByTaskJson(oralResult,mOralInfo);
                    LogUtils.e(TAG,"loadOralInfo() step3");

                    // Word samples hide the fluency and integrity rings and show only
                    // pronunciation and tone.
                    layout_liuli.setVisibility(View.INVISIBLE);
                    layout_wanzheng.setVisibility(View.INVISIBLE);

                    tv_fen_num_fayin.setText("" + mNewOralInfo.getPhn());
                    tv_fen_num_shengjiang.setText(""+mNewOralInfo.getTone());

                    mCircularProgressViewFayin.setProgress(mNewOralInfo.getPhn(), 2300L);
                    mCircularProgressViewShengjiang.setProgress(mNewOralInfo.getTone(), 2300L);

                    if(mNewOralInfo.getDetails() != null){
                        LogUtils.e(TAG,"loadOralInfo() step4 size=" + mNewOralInfo.getDetails().size());
                        // addData appends, so loading the same view twice would repeat the
                        // characters in the grid.
                        mOralWordAdapter.addData(mNewOralInfo.getDetails());
                        // Marks the list complete so the adapter does not request further pages.
                        mOralWordAdapter.loadMoreEnd();
                    }
                }
            }else{
                // An unscored sample starts the grading flow at once, as if the score button were
                // tapped.
                onClick(make_fen_button);
            }
        }else if(mOralInfo.getOralSampleType() == SampleConstants.SampleTypes.SAMPLE_TYPE_CN_SENT || mOralInfo.getOralSampleType() == SampleConstants.SampleTypes.SAMPLE_TYPE_CN_PRED){
            layout_total_fen.setVisibility(View.VISIBLE);
            layout_word_fen.setVisibility(View.GONE);
            if((mOralInfo.getOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0){
                tv_fen_num.setText(""+mOralInfo.getOralOverall());

                String oralResult = mOralInfo.getOralResult();
                make_fen_button.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(oralResult)){
                    OralInfo mNewOralInfo = FastJsonHelper.getOralInfoByTaskJson(oralResult,mOralInfo);

                    layout_liuli.setVisibility(View.VISIBLE);
                    layout_wanzheng.setVisibility(View.VISIBLE);

                    tv_fen_num_fayin.setText("" + mNewOralInfo.getPhn());
                    tv_fen_num_liuli.setText(""+mNewOralInfo.getFluency());
                    tv_fen_num_shengjiang.setText(""+mNewOralInfo.getTone());
                    tv_fen_num_wanzheng.setText(""+mNewOralInfo.getIntegrity());

                    mCircularProgressViewFayin.setProgress(mNewOralInfo.getPhn(), 2300L);
                    mCircularProgressViewLiuli.setProgress(mNewOralInfo.getFluency(), 2300L);
                    mCircularProgressViewShengjiang.setProgress(mNewOralInfo.getTone(), 2300L);
                    mCircularProgressViewWanzheng.setProgress(mNewOralInfo.getIntegrity(), 2300L);

                    if(mNewOralInfo.getDetails() != null){
                        mOralWordAdapter.addData(mNewOralInfo.getDetails());
                        mOralWordAdapter.loadMoreEnd();
                    }
                }
            }else{
                onClick(make_fen_button);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_all_word_body:
                tv_all_word_body.setSelected(true);
                // -1 clears the grid highlight as long as no character carries number -1.
                mOralWordAdapter.setSelectedNo(-1);
                mOralWordAdapter.notifyDataSetChanged();

                tv_fen_title.setText("总分");
                tv_fen_num.setText("" + mOralInfo.getOralOverall());

                layout_total_fen.setVisibility(View.VISIBLE);
                layout_word_fen.setVisibility(View.GONE);
                break;
            case R.id.make_fen_button:
                // The server's member type and remaining grading count decide both the tip text
                // and whether grading may start.
                OralNetController.getInstance().getOralMadeGradeTimes(new OralNetController.OralMadeGradeListener(){

                    @Override
                    public void onOralMadeGradeError(String code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onOralMadeGradeSuccess(final int userVipType, final int oralGradeTimes) {

                        String madeGradeTips = "";
                        // A member type of 0 is treated as non-member; the count then is the
                        // number of trial gradings left.
                        if(userVipType == 0){
                            if(oralGradeTimes < 1){
                                madeGradeTips = "你的口语AI打分次数已用完，请升级为会员再打分";
                            }else{
                                madeGradeTips = "你是非会员用户，你还有"+oralGradeTimes+"次试AI打分机会";
                            }
                        }else{
                            // A non-zero member date in the past counts as expired; a date of 0
                            // skips this check.
                            if(AppAcountCache.getUserVipDate() > 0
                                    && AppAcountCache.getUserVipDate() < System.currentTimeMillis()){
                                madeGradeTips = "你的会员已经过期，请续费会员再口语打分";
                            }else{
                                if(oralGradeTimes < 1){
                                    madeGradeTips = "今日你的口语AI打分次数已用完，请明天再尝试打分";
                                }else{
                                    // Example: 5 remaining shows the count, while 8 or more shows
                                    // a plain confirmation.
                                    if(oralGradeTimes < 8){
                                        madeGradeTips = "今日你的口语AI打分次数还有"+oralGradeTimes;
                                    }else{
                                        madeGradeTips = "确认你的口语录制比较清晰，确定用AI打分";
                                    }
                                }
                            }
                        }

                        EaseDialogUtil.showConfirmDialog(mContext, madeGradeTips, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtils.e(TAG,"oralGradeTimes=" + oralGradeTimes);
                                LogUtils.e(TAG,"userVipType=" + userVipType);
                                // The confirm action branches only on the count: any positive
                                // value starts a run whatever tip was shown, and zero or less
                                // opens the member page.
                                if(oralGradeTimes > 0){
                                    mDialog = EaseDialogUtil.showProgressDialog(mContext, "打分中", true);
                                    OralNetController.getInstance().excuteRunOralById(mOralInfo.getOralId(),new OralNetController.OralNetListener(){

                                        @Override
                                        public void onOralError(String code, String msg) {
                                            ToastUtil.show(msg);
                                            EaseDialogUtil.destoryDialog(mDialog);
                                        }

                                        @Override
                                        public void onOralSuccess(OralInfo mNewOralInfo) {
                                            LogUtils.e(TAG,"onOralSuccess() taskid="+mNewOralInfo.getOralTaskId());
                                            // A run is accepted only when it returns a task id,
                                            // since that id is what the polling queries.
                                            if(mNewOralInfo != null && !TextUtils.isEmpty(mNewOralInfo.getOralTaskId())){
                                                mStartRunTask = System.currentTimeMillis();
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = 1;
                                                msg.obj = mNewOralInfo;
                                                // The first poll is delayed 3 seconds to give the
                                                // server time to score.
                                                mHandler.sendMessageDelayed(msg,3 * 1000);
                                            }else{
                                                ToastUtil.show("打分失败，请稍后再试");
                                                EaseDialogUtil.destoryDialog(mDialog);
                                            }
                                        }
                                    });
                                }else{
                                    if(userVipType == 0 || (AppAcountCache.getUserVipDate() < System.currentTimeMillis())){
                                        OpenVipActivity.startActivity(mContext);
                                    }else{
                                        OpenVipActivity.startActivity(mContext);
                                    }
                                }

                            }
                        });
                    }
                });
                break;
        }
    }
}
