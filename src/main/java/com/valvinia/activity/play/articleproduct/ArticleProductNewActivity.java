/*
 * Shows one article's detail screen, fetched by the id passed in the launch intent. onCreate binds
 * views and wires click and scroll listeners, builds a two-tab pager of ArticleProductFragment,
 * then starts one asynchronous fetch whose callback stores the article and pattern info and fills
 * the header, recommendation, images and four pattern slots. Until that callback stores an
 * article, actions that need it show "加载中" instead of navigating. Collapsing the app bar fades in
 * the title bar and switches its icon style. Sharing and recording first pass a network-and-login
 * check.
 */
package com.valvinia.activity.play.articleproduct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valvinia.ArticlePatternInfo;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.background.TabEntity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.RichTextManager;
import com.valvinia.manager.net.ArticleController;
import com.valvinia.manager.net.ProductController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.AvatarImageView;
import com.valvinia.bean.constant.UserConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArticleProductNewActivity extends BaseAppCompatActivity implements View.OnClickListener {
	private final static String TAG = "ArticleProductNewActivity";
	/**
	 * Read from the "articleId" extra; stays 0 when the intent has no extras, and that 0 is still
	 * passed to the fetch and to both fragments.
	 */
	private int mArticleId;
	/**
	 * Null until the fetch succeeds with a non-null article, so handlers that use it must check
	 * for null first.
	 */
	private ArticleInfo mArticleInfo;
	/**
	 * Set together with mArticleInfo but may itself be null; while it is null the four pattern
	 * slots ignore taps.
	 */
	private ArticlePatternInfo mArticlePatternInfo;
	@BindView(R.id.tv_back)
	public TextView mTextViewBack;
	@BindView(R.id.tv_title)
	public TextView mTextViewTitle;
	@BindView(R.id.tv_right)
	public TextView mTextViewRight;
	@BindView(R.id.tv_recommend)
	public TextView mTextViewRecommend;
	@BindView(R.id.layout_all)
	public View layout_all;
	@BindView(R.id.rl_title_bar)
	public View mTitleBar;

	private ViewPager mViewPager;
	private SlidingScaleTabLayout mTablayout;

	/**
	 * Tab titles in pager order: position 0 holds the fragment built first in getFragments,
	 * position 1 the second.
	 */
	private String[] mTitles = {"榜单", "最新"};
	/**
	 * Each getNames call appends one entry per title; initTab calls getNames twice, so the list
	 * ends with four entries.
	 */
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	/**
	 * Style currently applied by setTitleBarBlack; starts false, the same value onCreate passes to
	 * changeStatusBarTextColor, so a first setTitleBarBlack(false) changes nothing.
	 */
	private boolean mCurrentBlack;
	private List<Fragment> fragments;
	private AppBarLayout mAppBarLayout;

	@BindView(R.id.tv_article_author)
	public TextView mTextViewArticleAuthor;
	@BindView(R.id.tv_article_title)
	public TextView mTextViewArticleTitle;
	@BindView(R.id.tv_content)
	public TextView mTextViewArticleContent;
	@BindView(R.id.tv_text_num)
	public TextView mTextViewTextNum;
	@BindView(R.id.tv_person_name)
	public TextView mTextViewPersonName;
	@BindView(R.id.tv_channel_name)
	public TextView mTextViewChannelName;
	@BindView(R.id.tv_time_length)
	public TextView mTextViewTimeLength;
	@BindView(R.id.tv_used_times)
	public TextView mTextViewTimes;
	@BindView(R.id.iv_head_image)
	public ImageView mHeadImageView;
	@BindView(R.id.tv_all_bg)
	public ImageView mAllBGView;

	@BindView(R.id.iv_head_image_child)
	public AvatarImageView mHeadImageViewChild;
	@BindView(R.id.iv_head_image_man)
	public AvatarImageView mHeadImageViewMan;
	@BindView(R.id.iv_head_image_woman)
	public AvatarImageView mHeadImageViewWoman;
	@BindView(R.id.iv_head_image_first)
	public AvatarImageView mHeadImageViewFirst;

	@BindView(R.id.tv_child)
	public TextView mTextViewChildName;
	@BindView(R.id.tv_first)
	public TextView mTextViewFirstName;
	@BindView(R.id.tv_man)
	public TextView mTextViewManName;
	@BindView(R.id.tv_woman)
	public TextView mTextViewWomanName;

    /**
     * Screen coordinates of the most recent ACTION_DOWN, recorded in dispatchTouchEvent and read
     * through getRawX and getRawY; both stay 0 until the first touch.
     */
    public float rawX = 0;
    public float rawY = 0;

	@OnClick({R.id.button_share})
	@Optional
	public void onButtonShareClick(View v){
		if(checkNetEnableLogined()) {
			// Captures layout_all as a bitmap at tap time and passes it with the current
			// mArticleInfo to the share call.
			Bitmap bp = BitmapUtil.getViewBitmap(layout_all);
			ShareUtils.getInstance().shareArticleToWXMiniProgram(bp,mArticleInfo);
		}
	}

	@OnClick({R.id.button_go})
	@Optional
	public void onButtonGoClick(View v){
		// Same network, login and loaded-article checks as the button_go case in onClick.
		if(checkNetEnableLogined()) {
			if(mArticleInfo != null) {
				RecordStepMediaActivity.startActivity(this, mArticleInfo);
			}else{
				ToastUtil.show("加载中");
			}
		}
	}

	/**
	 * The only extra set is "articleId", which onCreate reads back with getInt.
	 */
	public static void startActivity(Activity from, int articleId) {
		Intent intent = new Intent(from, ArticleProductNewActivity.class);
		intent.putExtra("articleId", articleId);
		from.startActivity(intent);
	}

	/**
	 * True only when the network is enabled and a user is logged in; otherwise it opens
	 * LoginActivity (logged out) or shows the network error toast (offline) and returns false, so
	 * callers stop on false.
	 */
	private boolean checkNetEnableLogined(){
		if(PhoneManager.getInstance().checkNetworkEnable()){
			if(AppAcountCache.getLoginIsLogined()){
				return true;
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
		}else{
			ToastUtil.showNetError();
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_article_product_new);

		// Must run before anything below, since mTitleBar, mTextViewBack and the other bound
		// fields are null until then.
		ButterKnife.bind(this);
		StatusBarUtil.changeStatusBarTextColor(this,false);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mArticleId = bundle.getInt("articleId");
		}

		this.findViewById(R.id.tv_back).setOnClickListener(this);
		this.findViewById(R.id.tv_right).setOnClickListener(this);
		this.findViewById(R.id.button_go).setOnClickListener(this);

		this.findViewById(R.id.tv_article_author).setOnClickListener(this);
		this.findViewById(R.id.tv_person_name).setOnClickListener(this);
		this.findViewById(R.id.iv_head_image).setOnClickListener(this);
		this.findViewById(R.id.tv_channel_name).setOnClickListener(this);

		this.findViewById(R.id.iv_head_image_first).setOnClickListener(this);
		this.findViewById(R.id.tv_first).setOnClickListener(this);

		this.findViewById(R.id.iv_head_image_woman).setOnClickListener(this);
		this.findViewById(R.id.tv_woman).setOnClickListener(this);

		this.findViewById(R.id.iv_head_image_man).setOnClickListener(this);
		this.findViewById(R.id.tv_man).setOnClickListener(this);

		this.findViewById(R.id.iv_head_image_child).setOnClickListener(this);
		this.findViewById(R.id.tv_child).setOnClickListener(this);
		this.findViewById(R.id.tv_recommend).setOnClickListener(this);

		// The long press is consumed only when the review screen opens; otherwise the normal
		// click handler for iv_head_image can still fire when the finger lifts.
		this.findViewById(R.id.iv_head_image).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT))ReviewArticleDetailActivity.startActivity(ArticleProductNewActivity.this, mArticleInfo);
				return AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT);
			}
		});

		mAppBarLayout = findViewById(R.id.appbar_layout);
		mTablayout = findViewById(R.id.uc_tablayout);
		mViewPager = findViewById(R.id.uc_viewpager);
		// Alpha 0 matches a fully expanded app bar, where the offset listener computes a percent
		// of 0.
		mTitleBar.setAlpha(0);

		// Listeners are attached before initTab sets the adapter, so tab and pager selection stay
		// in step from the first page.
		initListener();
		initTab();

		// Asynchronous; the views are filled in the callback, not here.
		excuteGetArticlePatternById(mArticleId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;

			case R.id.button_go:
				if(!checkNetEnableLogined()) break;
				if(mArticleInfo != null) {
					RecordStepMediaActivity.startActivity(this, mArticleInfo);
				}else{
					ToastUtil.show("加载中");
				}
				break;

			// For each pattern slot, a positive product id opens that product's playback; a null
			// or non-positive id asks through a confirm dialog whether to record instead. Nothing
			// happens before pattern info has loaded.
			case R.id.tv_first:
			case R.id.iv_head_image_first:
				if(mArticlePatternInfo != null){
					Integer first = mArticlePatternInfo.getArticleProductPatternIdFirst();
					if(first != null&&first.intValue() > 0){
						excuteGetProductGoDetail(first);
					}else{
						// Only the first slot has its own prompt; the woman, man and child slots
						// share one.
						goRecordConfirm("是否申请朗读首发作品");
					}
				}
				break;
			case R.id.tv_woman:
			case R.id.iv_head_image_woman:
				if(mArticlePatternInfo != null){
					Integer woman = mArticlePatternInfo.getArticleProductPatternIdWoman();
					if(woman != null&&woman.intValue() > 0){
						excuteGetProductGoDetail(woman);
					}else{
						goRecordConfirm("我也想当范读？");
					}
				}
				break;
			case R.id.tv_man:
			case R.id.iv_head_image_man:
				if(mArticlePatternInfo != null){
					Integer man = mArticlePatternInfo.getArticleProductPatternIdMan();
					if(man != null&&man.intValue() > 0){
						excuteGetProductGoDetail(man);
					}else{
						goRecordConfirm("我也想当范读？");
					}
				}
				break;
			case R.id.tv_child:
			case R.id.iv_head_image_child:
				if(mArticlePatternInfo != null){
					Integer child = mArticlePatternInfo.getArticleProductPatternIdChild();
					if(child != null&&child.intValue() > 0){
						excuteGetProductGoDetail(child);
					}else{
						goRecordConfirm("我也想当范读？");
					}
				}
				break;

			case R.id.tv_channel_name:
				if(mArticleInfo != null) {
					// The article's type code is turned into a channel position before opening
					// ArticleActivity.
					ArticleActivity.startActivity(this,(ChannelListData.getInstance().getChannelIndexByCode(mArticleInfo.getArticleType())));
				}
				break;

			case R.id.tv_person_name:
			case R.id.iv_head_image:
				if(mArticleInfo != null) {
					UserDetailActivity.startActivity(this,mArticleInfo.getArticleOriginName(), mArticleInfo.getArticleOriginId());
				}
				break;

			case R.id.tv_recommend:
				// Shows the recommendation view's current text; before the fetch fills it, this is
				// whatever text the layout holds.
				ToastUtil.show("" + mTextViewRecommend.getText().toString());
				break;
		}
	}

	/**
	 * The confirm action checks mArticleInfo when the button is pressed, not when the dialog
	 * opens, so an article that loads while the dialog is up is still used.
	 */
	private void goRecordConfirm(String title){
		EaseDialogUtil.showConfirmDialog(this, title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mArticleInfo != null) {
					RecordStepMediaActivity.startActivity(ArticleProductNewActivity.this, mArticleInfo);
				}else{
					ToastUtil.show("加载中");
				}
			}
		});
	}

	private void initListener() {
		//AppBarLayout 滚动监听
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Fraction of the app bar scrolled away: an offset of -150 with a total range of
				// 300 gives 0.5, so the title bar is half opaque.
				float percent = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
				if (mTitleBar != null) {
					mTitleBar.setAlpha(percent);
					// Between 0.3 and 0.68 the style is left as it is. Scrolling to 0.7 switches
					// to black, and going back to 0.5 keeps black; only dropping below 0.3
					// restores the white style. This stops the style from flipping back and forth
					// around a single threshold.
					if (percent < 0.3f) {
						setTitleBarBlack(false);
					} else if (percent > 0.68f) {
						setTitleBarBlack(true);
					}
				}
			}
		});

		//TabLayout 滑动监听
		mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {

			}

			@Override
			public void onTabSelectLong(int position) {

			}
		});

		//Viewpager 页面监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mTablayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


	}

	private void setTitleBarBlack(boolean isBlack) {
		// Returns early so the status bar and drawables are only touched when the style actually
		// changes.
		if (mCurrentBlack == isBlack) {
			return;
		}
		// The black style passes true to changeStatusBarTextColor, uses btn_tool_back and
		// bar_title_more_black, and shows the title; the other branch uses the white drawables and
		// hides the title with INVISIBLE, which keeps its space in the layout.
		if (isBlack) {
			StatusBarUtil.changeStatusBarTextColor(this, true);
			CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_back);
			CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewRight, R.mipmap.bar_title_more_black);
			mTextViewTitle.setVisibility(View.VISIBLE);
		}else{
			StatusBarUtil.changeStatusBarTextColor(this, false);
			CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_back_white);
			CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewRight, R.mipmap.bar_title_more);
			mTextViewTitle.setVisibility(View.INVISIBLE);
		}
		mCurrentBlack = isBlack;
	}
	private void initTab() {


		// Two fragments against two titles; the adapter and the tab layout both take their titles
		// from getNames.
		fragments = getFragments();
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, getNames());
		mViewPager.setAdapter(adapter);
		mTablayout.setViewPager(mViewPager, getNames());
	}

	/**
	 * Always returns the same mTitles array; each call also appends one TabEntity per title whose
	 * second value is a random number from 0 to 199.
	 */
	public String[] getNames() {

		for (String name : mTitles) {
			mTabEntities.add(new TabEntity(name, String.valueOf(new Random().nextInt(200))));
		}
		return mTitles;
	}

	/**
	 * Both fragments get the same articleId and differ only in PARAM_IS_NEW_RANK: true for the
	 * first, shown under "榜单", and false for the second, shown under "最新".
	 */
	public List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<>();
		ArticleProductFragment newRank = new ArticleProductFragment();
		Bundle newRankBundle = new Bundle();
		newRankBundle.putInt("articleId", mArticleId);
		newRankBundle.putBoolean("PARAM_IS_NEW_RANK", true);
		newRank.setArguments(newRankBundle);
		fragments.add(newRank);
		ArticleProductFragment rank = new ArticleProductFragment();
		Bundle rankBundle = new Bundle();
		rankBundle.putInt("articleId", mArticleId);
		rankBundle.putBoolean("PARAM_IS_NEW_RANK", false);
		rank.setArguments(rankBundle);
		fragments.add(rank);
		return fragments;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Coordinates are stored before normal dispatch, so child views handling this same down
		// event already see the new values through getRawX and getRawY.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rawX = event.getRawX();
			rawY = event.getRawY();
		}
		// The event is always passed on; recording it never consumes a touch.
		return super.dispatchTouchEvent(event);
	}

	public float getRawX() {
		return rawX;
	}

	public float getRawY() {
		return rawY;
	}

	private void excuteGetArticlePatternById(int articleId){
		LogUtils.e(TAG, "excuteGetArticlePatternById() articleId=" + articleId);
		ArticleController.getInstance().excuteGetArticlePatternById(articleId, new ArticleController.ArticlePatternInfoListener() {
			@Override
			public void onGetArticlePatternInfoSuccess(ArticleInfo articleInfo, ArticlePatternInfo articlePatternInfo) {
				// A success callback with a null article changes nothing, so mArticleInfo stays
				// null and actions keep showing "加载中".
				if(articleInfo != null){
					mArticleInfo = articleInfo;
					// Pattern info is stored even when null; the slot cases in onClick check it
					// separately.
					mArticlePatternInfo = articlePatternInfo;
					String author = articleInfo.getArticleAuthor();
					String channelTitle = ChannelListData.getInstance().getChannelTitleByCode(articleInfo.getArticleType());
					// The article's font is applied to the title bar title, the article title, the
					// author and the content.
					DiscoFontManager.getInstance().setTextViewTypeface(articleInfo.getArticleFontId(),mTextViewTitle,mTextViewArticleTitle,mTextViewArticleAuthor,mTextViewArticleContent);
					mTextViewTitle.setText(articleInfo.getArticleTitle());
					mTextViewArticleTitle.setText(articleInfo.getArticleTitle());
					// An empty author shows as "佚名".
					mTextViewArticleAuthor.setText(TextUtils.isEmpty(author) ? "佚名" : author);
					if(TextUtils.isEmpty(articleInfo.getArticleOriginName())){
						// INVISIBLE rather than GONE keeps the name's space in the layout.
						mTextViewPersonName.setVisibility(View.INVISIBLE);
					}else {
						mTextViewPersonName.setText(articleInfo.getArticleOriginName());
					}
					mTextViewArticleContent.setText(articleInfo.getArticleContent());
					mTextViewChannelName.setText(channelTitle);
					mTextViewTimeLength.setText(StringFormatUtil.getProductTimeLength(articleInfo.getArticleLrcLength()));
					mTextViewTextNum.setText(articleInfo.getArticleContentNum()+"字");
					mTextViewTimes.setText(articleInfo.getArticleReadTimes()+"作品");
					// The view is made visible when either recommendation is present; the article
					// recommendation wins over the editor one. With both empty, visibility is left
					// as the layout sets it.
					if(!TextUtils.isEmpty(articleInfo.getArticleRecommendation())||!TextUtils.isEmpty(articleInfo.getArticleEditorRecommend())) {
						mTextViewRecommend.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(articleInfo.getArticleRecommendation())) {
							RichTextManager.getInstance().setTextColorWhite(ArticleProductNewActivity.this, mTextViewRecommend, articleInfo.getArticleRecommendation());
						}else{
							RichTextManager.getInstance().setTextColorWhite(ArticleProductNewActivity.this, mTextViewRecommend, articleInfo.getArticleEditorRecommend());
						}
					}

					// The isFinishing checks keep Glide from starting loads for an activity that
					// is closing.
					if(!TextUtils.isEmpty(articleInfo.getArticleBgImage()) && !ArticleProductNewActivity.this.isFinishing()){
						GlideUtils.loadGaosi(ArticleProductNewActivity.this, articleInfo.getArticleBgImage(), mAllBGView);
					}
					if(!TextUtils.isEmpty(articleInfo.getArticleOriginHead())&& !ArticleProductNewActivity.this.isFinishing()){
						GlideUtils.load(ArticleProductNewActivity.this, articleInfo.getArticleOriginHead(), mHeadImageView);
					}else{
						// The head image is hidden with GONE when its URL is empty or the activity
						// is finishing.
						mHeadImageView.setVisibility(View.GONE);
					}

					// Each slot's avatar is filled only when its head URL is non-empty. A fresh
					// UserInfo carries that slot's status, head image and background into
					// setImageUrlAddV.
					if(articlePatternInfo != null){
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternHeadUrlFirst())){
							UserInfo user = new UserInfo();
							user.setUserStatus(articlePatternInfo.getArticleUserPatternStatusFirst());
							user.setUserHeadImage(articlePatternInfo.getArticleUserPatternHeadUrlFirst());
							user.setUserHeadImageBg(articlePatternInfo.getArticleUserPatternHeadBGUrlFirst());
							mHeadImageViewFirst.setImageUrlAddV(user);
						}
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternHeadUrlWoman())){
							UserInfo user = new UserInfo();
							user.setUserStatus(articlePatternInfo.getArticleUserPatternStatusWoman());
							user.setUserHeadImage(articlePatternInfo.getArticleUserPatternHeadUrlWoman());
							user.setUserHeadImageBg(articlePatternInfo.getArticleUserPatternHeadBGUrlWoman());
							mHeadImageViewWoman.setImageUrlAddV(user);
						}
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternHeadUrlMan())){
							UserInfo user = new UserInfo();
							user.setUserStatus(articlePatternInfo.getArticleUserPatternStatusMan());
							user.setUserHeadImage(articlePatternInfo.getArticleUserPatternHeadUrlMan());
							user.setUserHeadImageBg(articlePatternInfo.getArticleUserPatternHeadBGUrlMan());
							mHeadImageViewMan.setImageUrlAddV(user);
						}
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternHeadUrlChild())){
							UserInfo user = new UserInfo();
							user.setUserStatus(articlePatternInfo.getArticleUserPatternStatusChild());
							user.setUserHeadImage(articlePatternInfo.getArticleUserPatternHeadUrlChild());
							user.setUserHeadImageBg(articlePatternInfo.getArticleUserPatternHeadBGUrlChild());
							mHeadImageViewChild.setImageUrlAddV(user);
						}

						// Each slot's name is replaced only when non-empty; otherwise the layout's
						// text stays.
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternNameFirst())){
							mTextViewFirstName.setText(articlePatternInfo.getArticleUserPatternNameFirst());
						}
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternNameWoman())){
							mTextViewWomanName.setText(articlePatternInfo.getArticleUserPatternNameWoman());
						}
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternNameMan())){
							mTextViewManName.setText(articlePatternInfo.getArticleUserPatternNameMan());
						}
						if(!TextUtils.isEmpty(articlePatternInfo.getArticleUserPatternNameChild())){
							mTextViewChildName.setText(articlePatternInfo.getArticleUserPatternNameChild());
						}
					}
				}
			}

			@Override
			public void onGetArticlePatternInfoError(String message) {
				// The stored article and pattern info are left as they were, so after a failed
				// first load taps still show "加载中".
				ToastUtil.show(message);
			}
		});
	}

    /**
     * Fetches the product by id and, on success, opens PlayPoemActivity with the returned
     * ProductUserInfo.
     */
    private void excuteGetProductGoDetail(int productId){
        ProductController.getInstance().getProductById(productId, new ProductController.ProductInfoGetListener() {
            @Override
            public void onGetProductSuccess(ProductUserInfo productUserInfo) {
                PlayPoemActivity.startActivity(ArticleProductNewActivity.this, productUserInfo);
            }

            // Failures show the message, so a tap on a pattern slot whose product fails to load
            // tells the user why nothing opened.
            @Override
            public void onGetProductError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
