/*
 * Shows a full-width dialog at the bottom of the screen for typing a comment or a reply, with an
 * emoji panel and topic-tag insertion. showDialog packs the reply target, the parent id and a flag
 * into the fragment arguments, which onCreateView reads back. setContentView must be called before
 * the view is created, because onCreateView binds that view to the EmotionKeyboard. When Send is
 * pressed, the text and the optional reply data go to the SendCommentListener. The dialog closes
 * only when the listener returns true.
 */
package com.valvinia.activity.play.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.base.EmotiomComplateFragment;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.bean.TopicInfo;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.emotionkeyboard.adapter.HorizontalRecyclerviewAdapter;
import com.valvinia.views.emotionkeyboard.adapter.NoHorizontalScrollerVPAdapter;
import com.valvinia.views.emotionkeyboard.emotionkeyboardview.EmotionKeyboard;
import com.valvinia.views.emotionkeyboard.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.valvinia.views.emotionkeyboard.model.ImageModel;
import com.valvinia.views.emotionkeyboard.utils.GlobalOnItemClickManagerUtils;
import com.valvinia.views.emotionkeyboard.utils.SharedPreferencedUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Pages of the emoji ViewPager; replaceFragment appends one page each time initDatas runs.
     */
    List<Fragment> fragments = new ArrayList<>();
    private EmotionKeyboard mEmotionKeyboard;
    private SendCommentListener mSendCommentListener;
    private View include_emotion_view;
    private NoHorizontalScrollerViewPager viewPager;
    private LinearLayout rl_editbar_bg;
    private ImageView bar_image_add_btn;
    private MentionEditText commentEditText;
    private RecyclerView recyclerview_horizontal;
    private View contentView;
    /**
     * Root of the inflated dialog layout; initView and the EmotionKeyboard look up their child
     * views through it.
     */
    private ViewGroup dialogView = null;
    /**
     * Comment being replied to; when it is set, its user name becomes the hint and it can be sent
     * as JSON.
     */
    private UserCommentInfo mUserCommentInfo;
    /**
     * Parent comment id passed to the listener unchanged; it keeps its default of 0 when no
     * arguments were given.
     */
    private int fatherId;
    /**
     * Only when this is true and mUserCommentInfo is set does the send step include the reply JSON
     * strings.
     */
    private boolean isNeadAddFather;

    public void setSendCommentListener(SendCommentListener sendCommentListener) {
        mSendCommentListener = sendCommentListener;
    }

    /**
     * Values go into the arguments Bundle rather than fields, so onCreateView can read them back.
     * The dialog is shown under the tag "CommentDialogFragment".
     */
    public void showDialog(FragmentManager fragmentManager, int fatherId, UserCommentInfo userCommentInfo, boolean isNeadAddFather) {
        Bundle bundle =new Bundle();
        bundle.putParcelable("UserCommentInfo", userCommentInfo);
        bundle.putInt("fatherId", fatherId);
        bundle.putBoolean("isNeadAddFather", isNeadAddFather);
        setArguments(bundle);
        show(fragmentManager, "CommentDialogFragment");
    }

    /**
     * The view handed to EmotionKeyboard.bindToContent; it must be set before onCreateView, or the
     * keyboard is built with null.
     */
    public void setContentView(View view) {
        contentView = view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialogFragment的主题样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Comment_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window fills the width and wraps its content height. The soft keyboard starts
        // hidden, and ADJUST_RESIZE makes the window shrink above the keyboard when it opens.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, and the dialog receives this
        // fragment's view only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = (ViewGroup) inflater.inflate(R.layout.fragment_main_emotion, container, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(true);
        // With no arguments there is no reply target, so the hint stays generic and no reply JSON
        // is sent.
        Bundle bundle = getArguments();
        if(bundle!=null){
            mUserCommentInfo = bundle.getParcelable("UserCommentInfo");
            fatherId = bundle.getInt("fatherId");
            isNeadAddFather=bundle.getBoolean("isNeadAddFather",false);
        }else{
            mUserCommentInfo = null;
            isNeadAddFather = false;
        }
        // initView must run first, because initDatas and the listeners below use the views it
        // looks up.
        initView(dialogView);
        mEmotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(dialogView.findViewById(R.id.ll_emotion_layout))
                .bindToContent(contentView)
                .bindToEditText((EditText) dialogView.findViewById(R.id.bar_edit_text))
                .bindToEmotionButton(dialogView.findViewById(R.id.emotion_button)).build();
        initDatas();
        // A reply target's user name turns the hint into "回复 name"; without one the default hint
        // is used.
        String name = mUserCommentInfo!=null?mUserCommentInfo.getUserName():null;
        showSoftInput(name);
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getActivity());
        globalOnItemClickManager.attachToEditText(commentEditText);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,int count) {
                // count == 1 means exactly one character was inserted, at index start, so
                // charAt(start) reads that character; longer pastes and deletions are ignored.
                if (count == 1 && !TextUtils.isEmpty(text)) {
                   char ch = text.toString().charAt(start);
                    commentEditText.getSelectionStart();
                    if (ch == '@') {
                        ToastUtil.show("@");
                    } else if (ch == '#') {
                        ToastUtil.show("#");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return dialogView;
    }

    protected void initView(View dialogView) {
        include_emotion_view = dialogView.findViewById(R.id.include_emotion_view);
        viewPager = dialogView.findViewById(R.id.vp_emotionview_layout);
        recyclerview_horizontal = dialogView.findViewById(R.id.recyclerview_horizontal);
        commentEditText = dialogView.findViewById(R.id.bar_edit_text);
        bar_image_add_btn = dialogView.findViewById(R.id.bar_image_add_btn);
        commentEditText.setVisibility(View.VISIBLE);
        bar_image_add_btn.setVisibility(View.GONE);
        dialogView.findViewById(R.id.bar_btn_send).setOnClickListener(this);
        dialogView.findViewById(R.id.emotion_at).setOnClickListener(this);
        dialogView.findViewById(R.id.emotion_topic).setOnClickListener(this);

    }

    /**
     * Focuses the edit text, sets the hint from name, and toggles the input method. The toggle
     * shows the keyboard when it is hidden and hides it when it is showing.
     */
    public void showSoftInput(final String name) {
        if (commentEditText != null) {
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
            String hintStr = "请输入评论";
            if(name!=null){
                hintStr = "回复 "+name;
            }
            commentEditText.setHint(hintStr);
            InputMethodManager inputManager =
                    (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    protected void initDatas() {
        replaceFragment();
        List<ImageModel> imageModels = new ArrayList<>();
        // Only index 0 produces a tab model, so the tab strip holds at most one entry, which
        // starts out selected.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                ImageModel imageModel = new ImageModel();
                imageModel.icon = getActivity().getResources().getDrawable(R.drawable.ic_emotion);
                imageModel.flag = "经典笑脸";
                imageModel.isSelected = true;
                imageModels.add(imageModel);
            }
        }
        final HorizontalRecyclerviewAdapter horizontalRecyclerviewAdapter = new HorizontalRecyclerviewAdapter(getActivity(), imageModels);
        recyclerview_horizontal.setHasFixedSize(true);
        recyclerview_horizontal.setAdapter(horizontalRecyclerviewAdapter);
        recyclerview_horizontal.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        horizontalRecyclerviewAdapter.setOnClickItemListener(new HorizontalRecyclerviewAdapter.OnClickItemListener() {
            @Override
            public void onItemLongClick(View v, int pos,List<ImageModel> mDatas) {

            }

            @Override
            public void onItemClick(View v, int pos, List<ImageModel> imageModels) {
                // The previously selected tab index is read from shared preferences (default 0)
                // and unmarked; pos is then marked, stored and shown. Example: with 0 stored,
                // clicking tab 0 unmarks it and marks it again.
                int position = SharedPreferencedUtils.getInteger(getActivity(), "经典笑脸", 0);
                imageModels.get(position).isSelected = false;
                horizontalRecyclerviewAdapter.notifyItemChanged(position);
                imageModels.get(pos).isSelected = true;
                SharedPreferencedUtils.setInteger(getActivity(), "经典笑脸", pos);
                horizontalRecyclerviewAdapter.notifyItemChanged(pos);
                // false switches the page without the scroll animation.
                viewPager.setCurrentItem(pos, false);
            }
        });
    }

    /**
     * Adds one emoji page and attaches an adapter built on the child fragment manager, so the
     * pages belong to this dialog. The null check skips setAdapter when initView has not found the
     * pager.
     */
    private void replaceFragment() {
        EmotiomComplateFragment fragment1 = new EmotiomComplateFragment();
        fragments.add(fragment1);
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emotion_at:
                Toast.makeText(getActivity(), "emotion_at", Toast.LENGTH_SHORT).show();
                break;
            case R.id.emotion_topic:
                // Opens the topic search with request code 4. A RESULT_OK result carrying a
                // "topicInfo" extra is inserted at the cursor as a TopicTag built from the topic's
                // keyword and id.
                TopicSearchActivity.startActivityForResult(getActivity(), 4, new TopicSearchActivity.TopicSearchGetListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                            if (topicInfo != null) {
                                TopicTag tag = new TopicTag(topicInfo.getTopicKeyWord(), topicInfo.getTopicId());
                                commentEditText.insert(tag);
                            }
                        }
                    }
                });
                break;
            case R.id.bar_btn_send:
                // content is the plain text, used for the empty check; formatText is
                // MentionEditText's formatted form of the same text, and both go to the listener.
                String content = commentEditText.getText().toString();
                String formatText = commentEditText.getFormatCharSequence().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入评论内容");
                    return;
                }
                boolean isSend = false;
                if (mSendCommentListener != null) {
                    String userCommentJsonStr = null;
                    String replyCommentJsonStr =null;
                    // Both JSON strings serialize the same mUserCommentInfo; they stay null unless
                    // a reply target exists and isNeadAddFather is true.
                    if(mUserCommentInfo!=null && isNeadAddFather){//有前父评论的时候才需要真正给后台的回复id,否则不需要
                        Gson gson = new Gson();
                        userCommentJsonStr = gson.toJson(mUserCommentInfo);
                        replyCommentJsonStr =gson.toJson(mUserCommentInfo);
                    }
                    isSend = mSendCommentListener.onSendComment(content, formatText, fatherId,userCommentJsonStr,replyCommentJsonStr,commentEditText);
                }
                // With no listener, or when the listener returns false, the dialog stays open and
                // keeps the typed text.
                if (isSend) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the screen that owns the dialog; the returned boolean decides whether the
     * dialog closes after Send.
     */
    public interface SendCommentListener {
        /**
         * @return true表示发送评论成功，false表示发送评论失败
         */
       public boolean onSendComment(String content,String formatText,int fatherCommentId,String userCommentJsonStr,String replyCommentJsonStr,MentionEditText commentEditText);
    }

}
