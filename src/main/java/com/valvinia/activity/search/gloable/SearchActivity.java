/*
 * Runs a search screen built from a keyword box, a tag list of past keywords and five tab pages.
 * The past keywords are stored through PersistTool under "keys_for_search2", and each tab holds a
 * SearchFragment with its own search type. Typing switches the layout between the history tip and
 * the result pages. Submitting a keyword, from the right-hand button or a history tag, adds it to
 * the stored set, redraws the tags and passes the keyword to the fragment on the current page. A
 * result picked through selectOneSearchInfo is either handed back to the caller, when the screen
 * was started through a startActivityForResult helper, or opens the matching detail screen.
 */
package com.valvinia.activity.search.gloable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.SearchConstants;
import com.valvinia.util.CharacterParser;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.behavior.widget.NoScrollViewPager;
import com.valvinia.views.flowlayout.FlowLayout;
import com.valvinia.views.flowlayout.TagAdapter;
import com.valvinia.views.flowlayout.TagFlowLayout;
import com.valvinia.views.jiguang.keyboard.utils.EmoticonsKeyboardUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * This class never reads this request code itself; it is offered to callers of the
     * startActivityForResult helpers.
     */
    public static final int REQEUST_GET_ONE_REARCH_INFO_CODE = 432;
    private static final String TAG = "SearchActivity";
    private static final String IS_TO_GET_ONE_SEARCH_INFO = "IS_TO_GET_ONE_SEARCH_INFO";
    /**
     * True only when the screen was started through a startActivityForResult helper; it picks the
     * return-result branch in selectOneSearchInfo.
     */
    private boolean mIsToGetOneSearchInfo = false;

    /**
     * The extra set here makes a selection return a result instead of opening a detail screen.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(IS_TO_GET_ONE_SEARCH_INFO, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Because the fragment starts the activity, the result is delivered to that fragment's
     * onActivityResult.
     */
    public static void startActivityForResult( Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        intent.putExtra(IS_TO_GET_ONE_SEARCH_INFO, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    private NoScrollViewPager mViewPager;
    private SlidingScaleTabLayout mTablayout;
    private List<Fragment> fragments;


    private EditText edit_key_store;
    private View layout_record_tip;
    private TagFlowLayout mFlowLayout;
    private View mLayoutContent;
    private View tv_delete;
    private CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);


        Bundle extras = getIntent().getExtras();
        // A plain launch may carry no extras, and the flag then stays false.
        if (extras != null) {
            mIsToGetOneSearchInfo  = extras.getBoolean(IS_TO_GET_ONE_SEARCH_INFO, false);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.tv_right).setOnClickListener(this);

        findViewById(R.id.tv_clean_record_list_button).setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);


        layout_record_tip = findViewById(R.id.layout_record_tip);
        edit_key_store = findViewById(R.id.edit_key_store);
        // Focus and the forced soft keyboard below let the user type at once.
        edit_key_store.requestFocus();
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the history tip and hides the clear button and the results; any
                // text does the reverse.
                if (TextUtils.isEmpty(s.toString())) {
                    layout_record_tip.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                    mLayoutContent.setVisibility(View.GONE);
                } else {
                    layout_record_tip.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                    mLayoutContent.setVisibility(View.VISIBLE);
                }
            }
        });

        AppBarLayout appbar = findViewById(R.id.appbar_layout);
        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);


        InputMethodManager manager =  (InputMethodManager)edit_key_store.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though no touch on the field triggered it.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        characterParser = CharacterParser.getInstance();

        mLayoutContent = findViewById(R.id.layout_content);
        // Results stay hidden until some text is entered.
        mLayoutContent.setVisibility(View.GONE);


        mFlowLayout = findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Rebuilds the keyword list in the set's iteration order to turn the tapped
                // position into a keyword; this matches the tags only if the set iterates in the
                // same order as when showSearchRecordList drew them.
                Set<String> sets = PersistTool.getStrings("keys_for_search2");
                if(sets != null){
                    List<String> keys = new ArrayList<>();
                    for (String s : sets) {
                        keys.add(s);
                    }

                    // A position past the end of the stored list is ignored.
                    if(keys.size() > position){
                        String keyword = keys.get(position);
                        if(!TextUtils.isEmpty(keyword)){
                            edit_key_store.setText(keyword);
                            edit_key_store.setSelection(keyword.length());
                            doKeyWordSearch(keyword);
                        }
                    }

                }
                return true;
            }
        });
        // The history tags are drawn before the tab listeners and pages are set up.
        showSearchRecordList();

        initListener();
        initTab();

    }

    private void initListener() {
        // Selecting a tab moves the pager, and changing pages selects the tab; the two listeners
        // keep both in step.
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

    private void initTab() {
        fragments = new ArrayList<>();
        // Titles and types are parallel arrays: index i of each builds tab i, and the loop runs
        // over the title count, so both arrays must keep the same length and order.
        String[] mTitles = new String[]{"综合", "作品", "文稿", "话题", "用户"};
        // 搜索类型：综合、作品、文稿、话题、用户
        int[] searchesTypes = new int[]{51, 1, 2, 32, 16};
        int length = mTitles.length;
        for (int i = 0; i < length; i++) {
            int searchType = searchesTypes[i];
            Bundle bundle = new Bundle();
            // Each fragment starts with an empty keyword; the real keyword is pushed later by
            // executeKeyWord.
            bundle.putString("PARAM_KEY_WORD", "");
            bundle.putInt("PARAM_KEY_TYPES", searchType);
            SearchFragment sf = new SearchFragment();
            sf.setArguments(bundle);
            fragments.add(sf);
        }
        //ViewPager加载adapter
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
        // The adapter and the tab layout receive the same titles, so the tab labels match the
        // pages.
        mViewPager.setAdapter(mAdapter);
        //TabLayout加载
        mTablayout.setViewPager(mViewPager, mTitles);
    }

    private void showSearchRecordList() {
        // When the stored set is null, the adapter is not replaced, so the earlier tags stay on
        // screen.
        Set<String> sets = PersistTool.getStrings("keys_for_search2");
        if(sets != null){
            List<String> keys = new ArrayList<>();
            for (String s : sets) {
                keys.add(s);
            }
            mFlowLayout.setAdapter(new TagAdapter<String>(keys
            ) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.word_text_view ,
                            mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }

        // This only ever hides the tip; the text watcher shows it again when the box becomes
        // empty.
        if (sets == null || sets.size() == 0) {
            layout_record_tip.setVisibility(View.GONE);
        }
    }


    public void selectOneSearchInfo(SearchInfo searchInfo){
        // A null selection shows a toast and does nothing else.
        if(searchInfo == null){
            ToastUtil.show("你选择的为空，请重试");
            return;
        }
        // The result travels as Gson JSON under the PersistTool key "searchInfoJson", and the
        // returned Intent stays empty, so the caller must read it from PersistTool after
        // RESULT_OK.
        if(mIsToGetOneSearchInfo){
            Intent intent = new Intent();
            Gson gson = new Gson();
            PersistTool.saveString("searchInfoJson", gson.toJson(searchInfo));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            EmoticonsKeyboardUtils.closeSoftKeyboard(this);
            // Each type opens its own screen, and a missing nested object skips the article, user
            // and topic cases; the product case wraps its ProductUserInfo in a one-item list
            // opened at index 0, and any other type does nothing.
            if(searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_ARTICLE){
                if(searchInfo.getArticleInfo() != null){
                    ArticleProductNewActivity.startActivity(this,
                            searchInfo.getArticleInfo().getArticleId());
                }
            } else if(searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_USER){
                UserInfo userInfo = searchInfo.getUserInfo();
                if(userInfo  != null){
                    UserDetailActivity.startActivity(this, userInfo.userName,
                            userInfo.getId());
                }

            } else if(searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_PRODUCT){
                ArrayList<ProductUserInfo> infoLIst = new ArrayList<>();
                infoLIst.add(searchInfo.getProductUserInfo());
                PlayPoemActivity.startActivity(this, infoLIst,  0);
            } else if(searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_TOPIC){
                TopicInfo topicInfo = searchInfo.getTopicInfo();
                if(topicInfo != null){
                    TopicDetailActivity.startActivity(this, topicInfo.getTopicId(), topicInfo.getTopicName());
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                doKeyWordSearch(edit_key_store.getText().toString());
                break;
            case R.id.tv_delete:
                // Clearing the text fires the watcher, which restores the empty-state layout.
                edit_key_store.setText(null);
                break;
            case R.id.tv_clean_record_list_button:
                // Saves an empty set, then redraws it, which leaves no tags and hides the tip.
                PersistTool.saveStrings("keys_for_search2", new HashSet<String>());
                showSearchRecordList();
                break;
        }
    }

    /**
     * Returns the box's current text, which can differ from the last keyword searched.
     */
    public String getKeyWord() {
        return edit_key_store.getText().toString();
    }

    private void doKeyWordSearch(String keyword) {
        // An empty keyword is neither stored nor sent to a page.
        if (!TextUtils.isEmpty(keyword)) {
            Set<String> strings = PersistTool.getStrings("keys_for_search2");
            // Because a set holds each keyword once, repeating a search adds no tag, and the tag
            // order follows the set's iteration rather than the order of searches.
            strings.add(keyword);
            PersistTool.saveStrings("keys_for_search2", strings);
            showSearchRecordList();
            // Only the visible tab's fragment receives the keyword; other tabs keep their earlier
            // keyword until a search runs while they are shown. The cast holds because initTab
            // fills the list only with SearchFragment instances.
            int curPage = mViewPager.getCurrentItem();
            if (fragments != null) {
                if (fragments.size() > curPage ) {
                    ((SearchFragment) fragments.get(curPage)).executeKeyWord(keyword);
                }
            }
        }
    }


}
