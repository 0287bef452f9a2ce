/*
 * Builds and shows the app's dialogs on a given Activity: loading and countdown spinners, a
 * confirm or agreement box, a text-input box, a bottom panel for music volume and speed, and
 * bottom lists of articles or dictionary entries. The confirm, edit, volume and list methods
 * inflate a layout into a new Dialog, set window gravity and cancel flags, wire the views to the
 * caller's listeners, then show it. State is shared through the static mActivity and the
 * main-thread mHandler. The volume panel posts delayed messages carrying its Dialog, and the
 * handler passes them to destoryDialog, which closes the dialog only while the stored activity is
 * alive. The speed slider value is persisted through PersistTool between calls.
 */
package com.valvinia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.dialogs.CountDownDialog;
import com.valvinia.util.dialogs.LoadingDialog;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.ViewBuildUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.List;

public class EaseDialogUtil {

    private static final String TAG = "EaseDialogUtil";
    /**
     * Key under which PersistTool stores the speed slider value; each volume dialog reads it with
     * a default of 50 and writes it when a drag ends.
     */
    private static final String PARAM_CURRENT_SPEED = "CURRENT_SPEED2";
    /**
     * Last activity passed to showProgressDialog, showCountDownDialog or showPrewVolumeDialog.
     * destoryDialog dismisses
     * nothing while this is null or finishing, so the volume dialog's auto-close depends on it
     * too.
     */
    private static Activity mActivity;
    /**
     * Requested when the volume dialog opens and abandoned on its dismiss; AudioManager matches
     * the abandon by listener reference, so both calls must use this one shared instance. Focus
     * changes themselves are ignored.
     */
    protected static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Main-looper handler for auto-close: a message with what 0 carries in obj the Dialog to
     * close. Every sender removes pending what-0 messages first, so only the newest timer is live.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // super runs the normal handling first; the what-0 check is the only extra work.
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                if (msg.obj != null && msg.obj instanceof Dialog) {
                    Dialog mDialog = (Dialog) msg.obj;
                    destoryDialog(mDialog);
                }
            }
        }
    };

    /**
     * Dismisses then cancels; any exception from the window is printed and swallowed, so callers
     * never see it. The liveness check uses the static mActivity, not the dialog's own context.
     */
    public static void destoryDialog(Dialog mDialog) {
        if (mDialog != null && mDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            try {
                mDialog.dismiss();
                mDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载框
     *
     */
    public static LoadingDialog showProgressDialog(Activity activity, String msg, boolean cancelable) {
        // Returns null without showing anything when the activity is null or finishing, so callers
        // must null-check the result.
        if (activity != null && !activity.isFinishing()) {
            // Recorded so destoryDialog will act while this activity is alive.
            mActivity = activity;
            LoadingDialog mProgressDialog = new LoadingDialog(activity, R.layout.view_tips_loading, msg);
            mProgressDialog.setCancelable(cancelable);
            // The back key follows cancelable, but taps outside never close it.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            return mProgressDialog;
        }
        return null;
    }

    /**
     * 倒计时圈
     *
     */
    public static CountDownDialog showCountDownDialog(Activity activity, View.OnClickListener cancelListener, boolean cancelable) {
        // Same null and finishing guard and outside-tap rule as the loading dialog.
        if (activity != null && !activity.isFinishing()) {
            mActivity = activity;
            CountDownDialog mProgressDialog = new CountDownDialog(activity, R.layout.view_count_down_dialog, cancelListener);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            return mProgressDialog;
        }
        return null;
    }

    /**
     * Confirm dialog with a fixed refuse/agree label pair and caller-chosen outside-tap behaviour.
     */
    public static void showAgreementDialog(Activity activity, final String msg, final View.OnClickListener cancelListener, final
    View.OnClickListener OKListener, boolean isCanceledOnTouchOutside) {
        showConfirmDialog(activity, msg, "拒绝", "同意", cancelListener, OKListener, isCanceledOnTouchOutside);
    }


    /**
     * 显示确认框
     *
     */
    public static void showConfirmDialog(Activity activity, final String msg, final View.OnClickListener OKListener) {
        // Keeps the layout's default button labels, has no cancel callback and closes on outside
        // tap.
        showConfirmDialog(activity, msg, null, null, null, OKListener, true);
    }


    public static void showConfirmDialog(Activity activity, final String msg, final String leftButton, final String rightButton,
                                         final View.OnClickListener cancelListener, final View.OnClickListener OKListener, boolean isCanceledOnTouchOutside) {
        // For a null or finishing activity nothing is shown and no listener ever fires.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog mDialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ease_confirm_dialog, null);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();

        // Transparent background and centred gravity with zero offsets; the edited LayoutParams
        // take effect through onWindowAttributesChanged.
        window.setBackgroundDrawable(ViewBuildUtil.getDialogTranslateBG());
        attrs.x = 0;
        attrs.y = 0;
        attrs.gravity = Gravity.CENTER;
        mDialog.onWindowAttributesChanged(attrs);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // The back key always closes the dialog, even when outside taps don't, and that path calls
        // neither listener.
        mDialog.setCancelable(true);


        TextView contentView = view.findViewById(R.id.dialog_content);
        // Rich-text formatting is applied only when an OK callback exists; with a null OKListener
        // msg is set as plain text.
        if (OKListener != null) {
            RichTextManager.getInstance().setText(activity, contentView, msg);
        } else {
            contentView.setText(msg);
        }

        TextView cancel = view.findViewById(R.id.dialog_cancel_button);
        TextView ok = view.findViewById(R.id.dialog_ok_button);
        // Null or empty labels leave the layout's default button text.
        if (!TextUtils.isEmpty(leftButton)) {
            cancel.setText(leftButton);
        }
        if (!TextUtils.isEmpty(rightButton)) {
            ok.setText(rightButton);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses first and then calls its callback, so a callback that
                // opens another dialog does so after this one is dismissed.
                mDialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (OKListener != null) {
                    OKListener.onClick(view);
                }
            }
        });

        mDialog.setContentView(view);
        mDialog.show();
    }
    /**
     * 输入框
     */
    public static void showEditDialog(Activity activity, String content, final ShowEditDialogListener showEditDialogListener, boolean
            isCanceledOnTouchOutside) {
        // Same guard as the confirm dialog: nothing shown for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog mDialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ease_edit_dialog, null);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setBackgroundDrawable(ViewBuildUtil.getDialogTranslateBG());
        attrs.x = 0;
        attrs.y = 0;
        attrs.gravity = Gravity.CENTER;
        mDialog.onWindowAttributesChanged(attrs);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        mDialog.setCancelable(true);
        final EditText dialog_content = view.findViewById(R.id.dialog_content);
        dialog_content.setText(content);
        // Moves the cursor to the end of non-null content; "abc" puts it at index 3.
        if (content != null) {
            dialog_content.setSelection(dialog_content.getText().length());
        }

        TextView cancel = view.findViewById(R.id.dialog_cancel_button);
        TextView ok = view.findViewById(R.id.dialog_ok_button);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (showEditDialogListener != null) {
                    showEditDialogListener.onCancel();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the field's current text as typed, untrimmed and possibly empty.
                mDialog.dismiss();
                if (showEditDialogListener != null) {
                    showEditDialogListener.onConfirmContent(dialog_content.getText().toString());
                }
            }
        });
        mDialog.setContentView(view);
        // The keyboard is requested once the window is shown, so the field can take focus inside a
        // live window.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) dialog_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                dialog_content.requestFocus();
                inputMethodManager.showSoftInput(dialog_content, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mDialog.show();
    }

    /**
     * 设置音量
     */
    @SuppressLint("WrongConstant")
    public static void showPrewVolumeDialog(Activity activity, int progressVolumeRecord, int progressVolumeMusic, final
    VolumeDialogListener OKListener) {
        final Dialog mDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ease_volume_dialog, null);
        // A minimum width far above any screen width, so the view is as wide as its window allows.
        view.setMinimumWidth(15000);

        final Window window = mDialog.getWindow();
        window.setDimAmount(0);//0没有遮罩
        final WindowManager.LayoutParams attrs = window.getAttributes();
        //去黑边
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Transient focus on the music stream while the panel is open; it is released in the
        // dismiss listener below.
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        attrs.y = -1000;
        attrs.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(attrs);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        TextView tv_record = view.findViewById(R.id.tv_record);
        SeekBar seekBarRecord = view.findViewById(R.id.seekBar_music_voice);

        IndicatorSeekBar langsongSpeed = view.findViewById(R.id.langsong_speed_seekbar);


        View langsongLayout = view.findViewById(R.id.langsong_speed_layout);
        // A positive progressVolumeRecord selects report-only mode: the speed row is hidden and
        // the volume slider only informs the listener. Otherwise the speed row is shown and the
        // volume slider also sets the device music volume.
        if (progressVolumeRecord > 0) {
            tv_record.setText("配乐音量");
            langsongLayout.setVisibility(View.GONE);
        } else {
            langsongLayout.setVisibility(View.VISIBLE);
            int volume      = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume   = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogUtils.e("EaseDialogUtil", volume + ":" + maxVolume);
            // Maps device volume to a percentage; volume 7 of max 15 gives 8*100/15 = 53. The
            // stored speed set just below replaces this value on the same bar.
            langsongSpeed.setProgress((volume + 1) * 100 / maxVolume);
            tv_record.setText("配乐音量");
        }


        // The indicator shows the tick label text rather than a number.
        langsongSpeed.setIndicatorTextFormat("${TICK_TEXT}");
        // Falls back to 50 when no speed has been saved yet.
        float currentSpeed = PersistTool.getFloat(PARAM_CURRENT_SPEED, 50f);
        LogUtils.e("EaseDialogUtil", "currentSpeed=" + currentSpeed);
        langsongSpeed.setProgress(currentSpeed);
        langsongSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Each drag step restarts the 5-second auto-close, so the panel stays open while
                // it is in use.
                mHandler.removeMessages(0);
                Message message = mHandler.obtainMessage(0);
                message.obj = mDialog;
                mHandler.sendMessageDelayed(message, 5000);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Saved only when the drag ends, not while dragging; the listener gets the value
                // with the literal tag "tickName".
                Float progressFloat = seekBar.getProgressFloat();
                PersistTool.saveFloat(PARAM_CURRENT_SPEED, progressFloat);
                if (OKListener != null) {
                    OKListener.onSpeedChange(progressFloat, "tickName");
                }
            }
        });
        // The volume slider starts at the caller's progressVolumeMusic, not at the device volume.
        seekBarRecord.setProgress(progressVolumeMusic);
        seekBarRecord.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Device mode turns progress back into a stream index: progress 49 with max 15
                // gives 50*15/100 = 7. Progress 0 with max 15 gives 15/100 = 0, which the check
                // skips, so this path never sets the stream to 0.
                if (progressVolumeRecord <= 0) {
                    int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                    int volume = (progress + 1) * streamMaxVolume / 100;
                    if (volume > 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    }
                }

                // The listener gets the raw slider progress in both modes.
                if (OKListener != null) {
                    OKListener.onMusicVolumeChange(progress);
                }

                // Restarts the 5-second auto-close after each release.
                mHandler.removeMessages(0);
                Message message = mHandler.obtainMessage(0);
                message.obj = mDialog;
                mHandler.sendMessageDelayed(message, 5000);
                LogUtils.e(TAG, "mDialog=" + mDialog);
                // Only warns above 60; the chosen value is kept.
                if (progress > 60) {
                    ToastUtil.show("配乐音量过大，可能影响作品质量");
                }
            }
        });

        mDialog.setContentView(view);
        // Focus is abandoned on every dismiss path: auto-close, back key, or an outside tap.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            }
        });
        mActivity = activity;
        mDialog.show();
        // Starts the 5-second auto-close after show. destoryDialog acts only while the dialog is
        // showing and mActivity is alive, so this method sets mActivity first.
        mHandler.removeMessages(0);
        Message message = mHandler.obtainMessage(0);
        message.obj = mDialog;
        mHandler.sendMessageDelayed(message, 5000);
    }


    /**
     * From API 23 on, if Do Not Disturb access is not granted, it opens the system grant screen
     * and returns false; the caller has to check again once the user comes back. Returns true on
     * older releases or when access is granted.
     */
    private static boolean checkHasPermisstion(Activity activity) {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            activity.startActivity(intent);
            return false;
        }
        return true;
    }

    public static void showArticleInfoListDialog(Activity activity, List<ArticleInfo> articleInfos, final View.OnClickListener OKListener, final
    AdapterView.OnItemClickListener itemClickListener) {
        // A null list shows nothing; an empty list still shows the sheet with a count of 0.
        if (articleInfos == null) {
            return;
        }
        final Dialog mDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ease_search_article_dialog, null);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        view.setMinimumWidth(10000);
        attrs.x = 0;
        attrs.y = 0;
        attrs.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(attrs);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        TextView tv_num = view.findViewById(R.id.tv_article_num);
        TextView tv_create = view.findViewById(R.id.tv_article_create);
        // The header button's text is cleared and a close icon set; a tap dismisses and then calls
        // OKListener.
        tv_create.setText("");
        CMAndroidViewUtil.setTextViewRightDrawable(tv_create, R.mipmap.btn_tool_close);
        tv_num.setText("(" + articleInfos.size() + "个)");
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        ArticleDialogAdapter articleDialogAdapter = new ArticleDialogAdapter(activity);
        articleDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInfo articleInfo = (ArticleInfo) adapter.getItem(position);
                if (articleInfo == null) {
                    return;
                }
                // Without itemClickListener a tap does nothing and the sheet stays open. The call
                // gets a null parent and uses the position as both position and id.
                if (itemClickListener != null) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    itemClickListener.onItemClick(null, view, position, position);
                }
            }
        });
        // Logs the item count on each measure, then measures normally; auto-measure is off and the
        // size is fixed, so adapter changes don't resize the RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(activity) {
            @Override
            public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
                int count = state.getItemCount();
                LogUtils.e(TAG, "count=" + "=" + count);
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        manager.setAutoMeasureEnabled(false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(true);
        recycler_view.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Items are added before setAdapter, so the first layout already holds the whole list.
        articleDialogAdapter.addData(articleInfos);
        recycler_view.setAdapter(articleDialogAdapter);

        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (OKListener != null) {
                    OKListener.onClick(view);
                }
            }
        });
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Reuses the article sheet layout for dictionary entries; the title is replaced and the header
     * button keeps its layout text and icon.
     */
    public static void showReviewListDialog(Activity activity, List<DictionaryInfo> dictionaryInfos, final View.OnClickListener OKListener, final
    AdapterView.OnItemClickListener itemClickListener) {
        if (dictionaryInfos == null) {
            return;
        }
        final Dialog mDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ease_search_article_dialog, null);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        view.setMinimumWidth(10000);
        attrs.x = 0;
        attrs.y = 0;
        attrs.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(attrs);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        TextView tv_num = view.findViewById(R.id.tv_article_num);
        tv_num.setText("(" + dictionaryInfos.size() + "个)");
        TextView tv_title = view.findViewById(R.id.tv_article_title);
        tv_title.setText("作品未过原因个数");

        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        DictionaryDialogAdapter dictionaryDialogAdapter = new DictionaryDialogAdapter(activity);
        dictionaryDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same rules as the article list: null items are ignored, and the sheet closes
                // only when itemClickListener is set.
                DictionaryInfo dictionaryInfo = (DictionaryInfo) adapter.getItem(position);
                if (dictionaryInfo == null) {
                    return;
                }
                if (itemClickListener != null) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    itemClickListener.onItemClick(null, view, position, position);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(activity) {
            @Override
            public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
                int count = state.getItemCount();
                LogUtils.e(TAG, "count=" + "=" + count);
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        manager.setAutoMeasureEnabled(false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(true);
        recycler_view.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        dictionaryDialogAdapter.addData(dictionaryInfos);
        recycler_view.setAdapter(dictionaryDialogAdapter);

        TextView tv_create = view.findViewById(R.id.tv_article_create);
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (OKListener != null) {
                    OKListener.onClick(view);
                }
            }
        });
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Binds each DictionaryInfo's name into the single text view of pop_item.
     */
    static class DictionaryDialogAdapter extends BaseQuickAdapter<DictionaryInfo, BaseViewHolder> {
        private static final String TAG = "DictionaryDialogAdapter";
        private Activity            activity;

        public DictionaryDialogAdapter(Activity activity) {
            super(R.layout.pop_item);
            this.activity = activity;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final DictionaryInfo item) {
            if (item != null) {
                holder.setText(R.id.menu_item_id, item.getDictionaryName());
            }
        }
    }

    /**
     * Fills an article row with title, content, an author placeholder when the author is empty,
     * the word count with a 字 suffix, and the background image.
     */
    static class ArticleDialogAdapter extends BaseQuickAdapter<ArticleInfo, BaseViewHolder> {
        private static final String TAG = "ArticleDialogAdapter";
        private Activity            activity;

        public ArticleDialogAdapter(Activity activity) {
            super(R.layout.fragment_article_item);
            this.activity = activity;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final ArticleInfo item) {
            // Taps on tv_collection are sent to the adapter's child-click listener rather than to
            // the item click listener.
            holder.addOnClickListener(R.id.tv_collection);
            ImageView iv_icon_action = holder.getView(R.id.iv_img);
            if (item != null) {
                String articleAuthor = item.getArticleAuthor();
                holder.setText(R.id.tv_title, item.getArticleTitle());
                holder.setText(R.id.tv_content, item.getArticleContent());
                holder.setText(R.id.tv_author, TextUtils.isEmpty(articleAuthor) ? "佚名" : articleAuthor);
                holder.setText(R.id.tv_text_num, item.getArticleContentNum() + "字");
                // The image is loaded through GlideUtils with the adapter's mContext only when its
                // path is non-empty.
                if (!TextUtils.isEmpty(item.getArticleBgImage())) {
                    GlideUtils.load(mContext, item.getArticleBgImage(), iv_icon_action);
                }
            }
        }
    }

    /**
     * Callbacks from the volume panel: music volume gets the raw slider progress on release, speed
     * gets the stored float and a tag.
     */
    public interface VolumeDialogListener {
        void onMusicVolumeChange(int volume);

        void onRecordVolumeChange(int volume);

        void onSpeedChange(float speed, String s);
    }

    /**
     * onConfirmContent gets the edited text on OK; onCancel fires only from the cancel button, not
     * from the back key or an outside tap.
     */
    public interface ShowEditDialogListener {
        void onConfirmContent(String articleName);

        void onCancel();
    }
}
