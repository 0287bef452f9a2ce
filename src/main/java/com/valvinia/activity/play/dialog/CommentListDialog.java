/*
 * Shows a bottom-anchored dialog that lists the comments on a product, or the replies under one
 * comment, and lets the user post, like, delete, copy and open replies. Two lazily created shared
 * instances hold their state between openings. getInstance2 is the one opened from a row to list
 * that row's replies. showDialog stores its arguments, builds a fresh input fragment whose send
 * callback posts the comment, inflates and shows the dialog, then requests the first page of 10.
 * Load-more requests then advance a page counter on each successful response. A newly posted
 * comment is inserted at the top, and the title count goes up by one.
 */
package com.valvinia.activity.play.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.bobomee.android.mentions.edit.listener.InsertData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.CommentController;
import com.valvinia.manager.net.PraiseNetController;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.bean.constant.TopicToConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentListDialog implements View.OnClickListener{
	private final static String TAG = "CommentListDialog";
	
	/**
	 * Each slot is created on first use and reused afterwards. The observer in showDialog clears a
	 * slot when the screen it last served is destroyed.
	 */
	private static CommentListDialog mMainMenuDialog = null;
	private static CommentListDialog mMainMenuDialog2 = null;

	private Dialog mDialog;
	private AppCompatActivity mActivity;
	private RecyclerView mRecyclerView;
	private CommentMultipleItemQuickAdapter mQuickAdapter;
	private TextView mTextView1Icon;
	private CommentDialogFragment commentDialogFragment;
	private View layoutAll;
	/**
	 * Comment whose replies this dialog lists. It is null on the plain overload. It fills the
	 * header and is passed to the input fragment as the reply target.
	 */
	private UserCommentInfo mUserCommentInfo;
	private TextView mTextViewTitle;
	private CommentDialogFragment.SendCommentListener sendCommentListener;
	
	private boolean mIsMyself;
	private boolean mIsFirstDialog; //是否是第一层弹窗。
	/**
	 * Count shown in the title. After a successful post it is incremented locally rather than
	 * fetched again.
	 */
	private int mCommentNum;
	private int mProductId;
	/**
	 * Zero-based page index. The request offset is this value times 10. It advances only when a
	 * response carries retCode "0000".
	 */
	private int mLoadingPageNum;
	private String mCommentFatherContent;
	private int mCommentFatherId;
	
	public static CommentListDialog getInstance() {
		if (mMainMenuDialog == null) {
			mMainMenuDialog = new CommentListDialog();
		}
		return mMainMenuDialog;
	}
	
	public static CommentListDialog getInstance2() {
		if (mMainMenuDialog2 == null) {
			mMainMenuDialog2 = new CommentListDialog();
		}
		return mMainMenuDialog2;
	}
	
	@Override
	public void onClick(View v) {
		// The reply bar reopens the input aimed at the parent comment. The back button goes
		// through dismissDialog.
		int id= v.getId();
		switch (id){
			case R.id.layout_replay:
				// An already added fragment is removed first, so the same fragment instance is not
				// added twice.
				if(commentDialogFragment!=null){
					if(commentDialogFragment.isAdded())
						mActivity.getSupportFragmentManager().beginTransaction().remove(commentDialogFragment).commit();
					commentDialogFragment.showDialog(mActivity.getSupportFragmentManager(), mCommentFatherId, mUserCommentInfo, false);
				}
				break;
			case R.id.tv_back:
				dismissDialog();
				break;
		}
	}

	public void setSendCommentListener(CommentDialogFragment.SendCommentListener sendCommentListener) {
		this.sendCommentListener = sendCommentListener;
	}
	
	/**
	 * Same as the full overload with no parent comment, so no header info is shown.
	 */
	public void showDialog(AppCompatActivity activity, boolean isFirstDialog, boolean isMyself, int commentNum, int productId, int fatherId, String fatherContent) {
		showDialog(activity, isFirstDialog, isMyself, commentNum, productId, fatherId, fatherContent,null);
	}
	public void showDialog(AppCompatActivity activity, boolean isFirstDialog, boolean isMyself, int commentNum, int productId, int fatherId, String fatherContent, UserCommentInfo userCommentInfo) {
		// Assigned before the observer is added, so the destroy check compares against the screen
		// this call serves.
		mActivity = activity;
		// The shared instance is let go with the screen it last served, so it keeps neither that
		// screen nor its dialog and views once the screen is destroyed.
		activity.getLifecycle().addObserver(new LifecycleEventObserver() {
			@Override
			public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
				// A destroyed screen only releases the instance if it is still the screen the
				// instance last served; an older screen ending later changes nothing.
				if (event == Lifecycle.Event.ON_DESTROY && mActivity == source) {
					if (mMainMenuDialog == CommentListDialog.this)
						mMainMenuDialog = null;
					if (mMainMenuDialog2 == CommentListDialog.this)
						mMainMenuDialog2 = null;
				}
			}
		});
		mIsFirstDialog = isFirstDialog;
		mIsMyself = isMyself;
		mCommentNum = commentNum;
		mProductId = productId;
		mCommentFatherContent = fatherContent;
		mCommentFatherId = fatherId;
		mUserCommentInfo = userCommentInfo;
		mLoadingPageNum = 0;  //由于此对话框是单实例的，所以每次打开时需要重置为第一页。
		// The fields must be set first. createDialog reads mIsFirstDialog, mCommentNum and
		// mUserCommentInfo, and the first fetch reads mProductId, mCommentFatherId and
		// mLoadingPageNum.
		showDialog(activity, isFirstDialog);
	}

	/**
	 * Same path as tapping the reply bar, plus the soft keyboard. It does nothing before the first
	 * showDialog, because the fragment is still null.
	 */
	public void showInputDialog() {
		if(commentDialogFragment!=null){
			if(commentDialogFragment.isAdded())
				mActivity.getSupportFragmentManager().beginTransaction().remove(commentDialogFragment).commit();
			commentDialogFragment.showDialog(mActivity.getSupportFragmentManager(), mCommentFatherId, mUserCommentInfo, false);
			commentDialogFragment.showSoftInput(null);
		}
	}
	
	private void showDialog(Activity activity, boolean isFirstDialog) {
		// A new fragment is built on each opening, so its send callback reads this instance's
		// current fields.
		commentDialogFragment = new CommentDialogFragment();
		commentDialogFragment.setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
			@Override
			public boolean onSendComment(String commentContent, String commentContentHtml, int replyId,
										 String commentReplyContent, String commentReplyContentHtml, MentionEditText commentEditText) {
				// Type mapping: the first layer gives 1 when mIsMyself is true and 3 otherwise;
				// the reply layer gives 2 or 4. For example, a reply-layer post with mIsMyself
				// false sends 4.
				int commentType;
				if(mIsFirstDialog){
					if(mIsMyself)
						commentType = 1;
					else
						commentType = 3;
				}else{
					if(mIsMyself)
						commentType = 2;
					else
						commentType = 4;
				}
				// The post runs asynchronously. The outer listener is told at once without waiting
				// for the server, and true is returned regardless.
				excuteAddOneComment(mProductId, replyId, commentType, commentContent, commentReplyContent, commentContentHtml, commentReplyContentHtml, commentEditText);
				if(sendCommentListener!=null)
					sendCommentListener.onSendComment(commentContent, commentContentHtml, replyId, commentReplyContent, commentReplyContentHtml, commentEditText);
				return true;
			}
		});
		
		// The dialog and adapter are built before the fetch, so mQuickAdapter exists when the
		// response arrives.
		mDialog = createDialog(activity, isFirstDialog);
		excuteGetComments(mProductId, mCommentFatherId);
	}
	
	private void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			} else {
				mDialog.show();
			}
		}
	}
	
	/**
	 * Inflates the list layout, picks labels and header by layer, wires click and paging
	 * listeners, shows the dialog, then sizes its window.
	 */
	private Dialog createDialog(Activity activity, boolean isFirstDialog) {
		Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);

		LayoutInflater reflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout root = (LinearLayout) reflate.inflate(R.layout.dialog_comment_list, null);
		
		mRecyclerView = root.findViewById(R.id.recycler_view);
		mTextView1Icon = root.findViewById(R.id.textView_icon1);
		TextView textViewReplay = root.findViewById(R.id.tv_replay);
		mTextViewTitle = root.findViewById(R.id.tv_title);
		// The reply bar label follows the layer: 评论 on the first layer, 回复 on the reply layer.
		String replayWord;
		if(isFirstDialog)
			replayWord = "评论";
		else
			replayWord = "回复";
		textViewReplay.setText(replayWord);
		// showTitle reads the fields, not the parameter. On the public path the two carry the same
		// value.
		showTitle();
		root.findViewById(R.id.layout_replay).setOnClickListener(this);
		root.findViewById(R.id.tv_back).setOnClickListener(this);
		// Starts empty. The first successful page fills it through setNewData.
		List<UserCommentInfo> commentInfoList = new ArrayList<>();
		mQuickAdapter = new CommentMultipleItemQuickAdapter(activity, commentInfoList);

		// The reply layer swaps the plain count title for a header describing the parent comment.
		if(!isFirstDialog){
			mTextViewTitle.setVisibility(View.GONE);
			root.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
			showUserCommentInfo((ImageView) root.findViewById(R.id.iv_avatar), (TextView) root.findViewById(R.id.tv_name),
								(TextView) root.findViewById(R.id.tv_introduce), (TextView) root.findViewById(R.id.tv_reply_num));
		}else{
			mTextViewTitle.setVisibility(View.VISIBLE);
			root.findViewById(R.id.layout_title).setVisibility(View.GONE);
		}

		mRecyclerView.setAdapter(mQuickAdapter);
		mQuickAdapter.setEnableLoadMore(true);
		mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ToastUtil.show("onItemClick()");
				if (position > -1 && position < mQuickAdapter.getItemCount()) {
					UserCommentInfo userCommentInfo = mQuickAdapter.getItem(position);
					if(commentDialogFragment!=null){
						if(commentDialogFragment.isAdded())
							mActivity.getSupportFragmentManager().beginTransaction().remove(commentDialogFragment).commit();
						// A tapped row becomes the reply target, while mCommentFatherId stays the
						// list's parent.
						commentDialogFragment.showDialog(mActivity.getSupportFragmentManager(), mCommentFatherId, userCommentInfo, true);
					}
				}
			}
		});

		mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (position > -1 && position < mQuickAdapter.getItemCount()) {
					final UserCommentInfo userCommentInfo = mQuickAdapter.getItem(position);
					if(userCommentInfo!=null&&view!=null){
						// Child views are dispatched by id. Avatar or name opens the profile, the
						// like count toggles praise, and delete asks for confirmation. Any other
						// child opens replies.
						if(view.getId()==R.id.iv_avatar||view.getId()==R.id.tv_name)
							UserDetailActivity.startActivity(mActivity, userCommentInfo.getUserName(), userCommentInfo.getId());
						else if(view.getId()==R.id.tv_like_count){
							if(!PhoneManager.getInstance().checkNetworkEnable()){
								ToastUtil.showNetError();
							}else{
								// Optimistic update: the count and icon change before the request.
								// The server call gets the new checked state, then the item is
								// flipped, e.g. 7 liked turns into 6 and unliked.
								boolean checkedFlag = userCommentInfo.isChecked();
								TextView textView = (TextView) view;
								int priseNum = userCommentInfo.getCommentPraiseTimes();
								int newPriseNum;
								if(checkedFlag)
									newPriseNum = priseNum -1;
								else
									newPriseNum = priseNum + 1;
								mQuickAdapter.showPraiseTextView(!checkedFlag, textView, newPriseNum);
								userCommentInfo.setCommentPraiseTimes(newPriseNum);
								// Sends the new state, not the old one. The request result is not
								// read here.
								PraiseNetController.getInstance().excuteCommentPraise(userCommentInfo.getCommentId(), !checkedFlag, userCommentInfo.getCommentUserId());
								userCommentInfo.setCheckedStatusToInfo(!checkedFlag);
							}
						}else if(view.getId()==R.id.tv_delete){
							EaseDialogUtil.showConfirmDialog(mActivity, "确定删除此评论？", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The row is removed locally as soon as the user confirms,
									// then the delete request goes out by comment id. position is
									// the one captured at click time.
									mQuickAdapter.remove(position);
									CommentController.getInstance().excuteDeleteOneCommentInfo(userCommentInfo.getCommentId());
								}
							});
						}else{  //目前能被点击的textview已经很多了，其他地方点击都弹出评论框
							// On the first layer, this opens the second shared instance on the
							// tapped comment's replies, seeded with its reply count. On the reply
							// layer, it just aims the input at the tapped reply.
							if(isFirstDialog)   //回复
								getInstance2().showDialog(mActivity, false, mIsMyself, userCommentInfo.getCommentReplayTimes(), mProductId,
										userCommentInfo.getCommentId(), userCommentInfo.getCommentContent(), userCommentInfo);
							else
								commentDialogFragment.showDialog(mActivity.getSupportFragmentManager(), mCommentFatherId, userCommentInfo, true);
						}
					}
				}
			}
		});
		
		mQuickAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
			@Override
			public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
				// Long-pressing a child view copies that row's text, the same as long-pressing the
				// row itself.
				UserCommentInfo userCommentInfo = mQuickAdapter.getItem(position);
				CMSendActionHelper.getInstance().sendTextToCopy(userCommentInfo.getCommentContent());
				ToastUtil.show("复制成功");
				return true;
			}
		});
		mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				UserCommentInfo userCommentInfo = mQuickAdapter.getItem(position);
				CMSendActionHelper.getInstance().sendTextToCopy(userCommentInfo.getCommentContent());
				ToastUtil.show("复制成功");
				return true;
			}
		});

		// Each load-more request uses the current page counter. For example, after two successful
		// pages it asks for offset 20.
		mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				if(mQuickAdapter.getItemCount()>9)  //只有第1页完整的才去加载其它页
					excuteGetComments(mProductId, mCommentFatherId);
			}
		}, mRecyclerView);

		LinearLayoutManager layoutManager= new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);

		// Layout shown while the list holds no items.
		mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);

		// Touching outside cancels the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(root);
		dialog.show();

		// The window is adjusted after show(). The transparent background and zero padding let the
		// layout reach the screen edges.
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
		mWindow.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams wmlp = mWindow.getAttributes();
		// Full width, content height, pinned to the bottom of the screen.
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmlp.gravity = Gravity.BOTTOM;
		wmlp.x = 0; // 设置x轴偏移
		wmlp.y = -1000; // 设置y轴偏移

		mWindow.setAttributes(wmlp);
		
		return dialog;
	}
	
	/**
	 * Builds the title from the stored count. For example, 12 gives "12条评论" on the first layer and
	 * "12条回复" on the reply layer.
	 */
	private void showTitle(){
		String title;
		if(mIsFirstDialog)
			title = mCommentNum + "条评论";
		else
			title = mCommentNum + "条回复";
		mTextViewTitle.setText(title);
	}
	
	/**
	 * Fills the header from mUserCommentInfo and leaves it untouched when that is null. Avatar and
	 * name are only set when non-empty, so the layout defaults stay otherwise.
	 */
	public void showUserCommentInfo(ImageView imageViewAvatar, TextView tv_name, TextView tv_introduce, TextView tv_reply_num){
		if(mUserCommentInfo!=null){
			if(!TextUtils.isEmpty(mUserCommentInfo.getUserHeadImage()))
				GlideUtils.loadRound(mActivity, mUserCommentInfo.getUserHeadImage(), imageViewAvatar);
			if(!TextUtils.isEmpty(mUserCommentInfo.getUserName()))
				tv_name.setText(mUserCommentInfo.getUserName());
			tv_introduce.setText(mUserCommentInfo.getCommentContent());
			tv_reply_num.setText(mUserCommentInfo.getCommentReplayTimes() + "条回复");
		}

	}


    /**
     *
     * @param productId 作品id
     * @param commentReplyId 此条评论所属父层id
     * @param commentType 评论类型
     * @param commentContent 评论或回复的内容
     * @param commentReplyContent 此条评论所属父层评论内容
     */
	private void excuteAddOneComment(int productId, int commentReplyId, int commentType, String commentContent, String commentReplyContent, String commentContentHtml, String commentReplyContentHtml, final MentionEditText commentEditText) {
		// Without a network it shows a toast and sends nothing. The input keeps its text, because
		// it is only cleared after a successful post.
		if(!PhoneManager.getInstance().checkNetworkEnable()){
			ToastUtil.showNetError();
			return;
		}
		OKHttpManager okHttpManager = OKHttpManager.getInstance();
		// Starts from the shared base parameters. A JSONException is only printed, and the request
		// is still sent with whatever was put.
		JSONObject jsonObject = okHttpManager.buildRequstParamJson();
		try {
			jsonObject.put("commentProductId", productId);
			jsonObject.put("commentType", commentType);
			jsonObject.put("commentFatherId", commentReplyId);
			jsonObject.put("commentContent", commentContent);
			jsonObject.put("commentFatherContent", commentReplyContent);
			jsonObject.put("commentContentHtml", commentContentHtml);
			jsonObject.put("commentFatherContentHtml", commentReplyContentHtml);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Callback<AppBean<AppData>> callBack = new Callback<AppBean<AppData>>() {
			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
				if(!response.isSuccessful()) {
					LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
					return;
				}
				AppBean<AppData> appDataAppBean = response.body();
				// "0000" marks success. The decoded response holds the new comment under the key
				// "UserCommentInfo".
				if ("0000".equals(appDataAppBean.retCode) && appDataAppBean.data != null) {
					String reponseDe = RequRespUtil.excuteRepsAppBean(appDataAppBean.data, false).app_service_resp_de;
					String json = JsonParserManager.getContentFromJson(reponseDe, "UserCommentInfo");
					UserCommentInfo userCommentInfo = JsonParserManager.parserByGson(json, UserCommentInfo.class);
					if(userCommentInfo!=null){
						// The new comment goes to the top of the list. loadMoreEnd stops paging
						// for this list, and the count and title rise by one.
						mQuickAdapter.add(0,userCommentInfo);
						mQuickAdapter.loadMoreEnd();
						mCommentNum++;
						showTitle();
						LogUtils.e(TAG, "onResponse commentEditText=" + commentEditText);
						if(commentEditText!=null){
							// The map holds the mentions inserted into the input. Each TopicTag
							// among them links its topic to the new comment id through a separate
							// request; other insert kinds are ignored.
							Map map = commentEditText.getInsertData();
							if(map!=null&&map.size()>0){
								LogUtils.e(TAG, "onResponse map size=" + map.size());
								Collection<InsertData> collection = (Collection<InsertData>) map.values();
								for(InsertData insertData : collection) {
									if(insertData instanceof TopicTag){
										TopicTag topicTag = (TopicTag)insertData;
										TopicToController.getInstance().excuteAddTopicToInfo(topicTag.getTopicId(), TopicToConstants.TopicToType.TOPIC_TO_TYPE_COMMENT, mProductId, userCommentInfo.getCommentId(), TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, null);
									}
								}
							}
						}
						// Clears the input once the comment has been added.
						commentEditText.setText(null);
					}
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				// Network failure only shows a toast; the list and count are untouched.
				ToastUtil.show("网络出错" + t.toString());
			}
		};
		// The request JSON is encrypted and sent as a form body. If no Call is built, nothing is
		// sent.
		JSONObject encyptJson = RequRespUtil.encryptReqJson(jsonObject);
		Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().addOneComment(okHttpManager.buildRequestFormBody(encyptJson.toString()));
		if (call != null) {
			call.enqueue(callBack);
		}
	}

	/**
	 * Fetches one page of 10 children of fatherId for the product, then either replaces the list
	 * (first page) or appends to it.
	 */
	private void excuteGetComments(int productId, int fatherId) {
		LogUtils.e(TAG, "excuteGetComments() productId=" + productId + " fatherId=" + fatherId);
		if(!PhoneManager.getInstance().checkNetworkEnable()){
			ToastUtil.showNetError();
			return;
		}
		OKHttpManager okHttpManager = OKHttpManager.getInstance();
		JSONObject jsonObject = okHttpManager.buildRequstParamJson();
		try {
			jsonObject.put("commentProductId", productId);
			jsonObject.put("commentFatherId", fatherId);
			// pageIndex is an item offset, not a page number. For example, counter 2 sends 20.
			jsonObject.put("pageIndex", mLoadingPageNum*10);
			jsonObject.put("pageSize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Callback<AppBean<AppData>> callBack = new Callback<AppBean<AppData>>() {
			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
				if(!response.isSuccessful()) {
					LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
					// An HTTP error marks the load as failed so the adapter can offer a retry. The
					// page counter stays put, so a retry asks for the same offset.
					mQuickAdapter.loadMoreFail();
					return;
				}
				AppBean<AppData> appBean = response.body();
				if ("0000".equals(appBean.retCode) && appBean.data != null) {
					AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
					LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
					List<UserCommentInfo> commentInfoList = null;
					// Incremented before the checks below, so the first page is recognised by the
					// value 1.
					mLoadingPageNum++;
					commentInfoList = JsonParserManager.parserUserCommentInfoList(appDataDe.app_service_resp_de);
					if(mQuickAdapter!=null){
						if(commentInfoList!=null&&commentInfoList.size()>0){
							for(UserCommentInfo userCommentInfo : commentInfoList){
								// Sets each row's like state from its own data before it is shown.
								userCommentInfo.initCheckedStatusToInfo();
							}
						}
						if(mLoadingPageNum==1){  //首页（页码已自增）
							if(commentInfoList!=null&&commentInfoList.size()>0){
								// The first page replaces the list. An empty first page shows the
								// empty view and stops paging.
								mQuickAdapter.setNewData(commentInfoList);
							}
							else{
								mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
								mQuickAdapter.loadMoreEnd();
							}
						}else{
							if(commentInfoList!=null&&commentInfoList.size()>0)
								mQuickAdapter.addData(commentInfoList);
						}
						// Fewer than 10 rows means the last page, so paging ends; for example, 7
						// rows end it and 10 keep it open. A null list falls through to
						// loadMoreComplete.
						if(commentInfoList!=null&&commentInfoList.size()<10)
							mQuickAdapter.loadMoreEnd();
						else
							mQuickAdapter.loadMoreComplete();
					}
				} else {
					// A non-"0000" code or missing data counts as a failed load, and the counter
					// is not advanced.
					mQuickAdapter.loadMoreFail();
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				ToastUtil.show("网络出错" + t.toString());
				// Marks the load failed so the adapter's footer can retry from the same offset.
				mQuickAdapter.loadMoreFail();
			}
		};
		JSONObject encyptJson = RequRespUtil.encryptReqJson(jsonObject);
		// The page request is encrypted and sent the same way as the post. A null Call leaves the
		// adapter's load state as it was.
		Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getComments(okHttpManager.buildRequestFormBody(encyptJson.toString()));
		if (call != null) {
			call.enqueue(callBack);
		}
	}
}
