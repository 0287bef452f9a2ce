/*
 * Hosts an ArticleFragment with its big title hidden, under a header with back, add and search
 * actions. onCreate reads the page index from the launch intent and passes it to the fragment with
 * PARAM_IS_HIDE_TITLE set to true; the fragment is added only on a first creation. The add action
 * opens NewArticleToEditActivity and the second right view opens SearchActivity.
 */
package com.valvinia.activity.main.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.publish.article.NewArticleToEditActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.StatusBarUtil;

public class ArticleActivity extends BaseAppCompatActivity implements View.OnClickListener {

  public static final String PARAM_INDEX = "PARAM_INDEX";
  public static final String PARAM_IS_HIDE_TITLE = "PARAM_IS_HIDE_TITLE";
  private static final String TAG = "ArticleActivity";
  private int mPageIndex;

  public static void startActivity(Activity activity, int pageIndex) {
    Intent intent = new Intent(activity, ArticleActivity.class);
    intent.putExtra(PARAM_INDEX, pageIndex);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article);
    StatusBarUtil.setLightMode(this);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // The default 1 applies only when extras exist without this key; an intent with no extras at
      // all, as sent by ArticleFragment's send action, leaves mPageIndex at 0, so the fragment is
      // asked for page 0.
      mPageIndex = extras.getInt(PARAM_INDEX, 1);
    }
    TextView tv_right = findViewById(R.id.tv_right);
    tv_right.setVisibility(View.VISIBLE);
    findViewById(R.id.tv_right2).setOnClickListener(this);
    CMAndroidViewUtil.setTextViewLeftDrawable(tv_right, R.mipmap.btn_tool_add);
    TextView tvTitle = findViewById(R.id.tv_title);
    tvTitle.setText("选择文稿");
    findViewById(R.id.tv_back).setOnClickListener(this);
    findViewById(R.id.tv_right).setOnClickListener(this);
    ArticleFragment fragment = new ArticleFragment();
    Bundle data = new Bundle();
    data.putBoolean(PARAM_IS_HIDE_TITLE, true);
    data.putInt(PARAM_INDEX, mPageIndex);
    fragment.setArguments(data);
    // After recreation the FragmentManager restores the earlier fragment itself, so adding the new
    // one again would stack a second copy in fl_container.
    if (savedInstanceState == null) {
      loadFragment(fragment);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;
      case R.id.tv_right:
          Intent intent = new Intent(this, NewArticleToEditActivity.class);
          startActivity(intent);
        break;
      case R.id.tv_right2:
        Intent intent2 = new Intent(this, SearchActivity.class);
        startActivity(intent2);
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Finishing directly skips the back stack; otherwise the first back press would only pop the
    // fragment added by loadFragment and leave an empty container.
    finish();
  }

  private void loadFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction()
        .add(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
        .addToBackStack(fragment.getClass().getSimpleName())
        .show(fragment).commit();
  }

}
