/*
 * Connects MentionActivity's fields to views in its layout and routes clicks on six buttons to the
 * activity's onViewClicked. The constructor looks up each required view by id and casts it to its
 * field type. For each button it also keeps the view in a local field and sets a debouncing
 * listener. unbind reverses this by nulling the activity's fields and detaching each stored
 * listener, and it may run only once.
 */
package com.valvinia.activity.mention;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.valvinia.R;

public class MentionActivity_ViewBinding implements Unbinder {
  private MentionActivity target;

  private View btnCovertView;
  private View btnClearView;
  private View atUserView;
  private View topicView;
  private View insertView;
  private View btnShowView;

  public MentionActivity_ViewBinding(MentionActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity
    // content. The activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MentionActivity_ViewBinding(final MentionActivity target, View source) {
    this.target = target;

    View view;
    target.mMentionedittext = Utils.findRequiredViewAsType(source, R.id.mentionedittext, "field 'mMentionedittext'", MentionEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_covert, "field 'mBtnCovert'");
    // findRequiredView fails if the view is missing and castView fails if it is not a Button, so a
    // layout change to these ids shows up here at bind time.
    target.mBtnCovert = Utils.castView(view, R.id.btn_covert, "field 'mBtnCovert'", Button.class);
    // The view is kept so that unbind can remove the listener set next.
    btnCovertView = view;
    // All six buttons share onViewClicked, which tells them apart by the clicked view.
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCovertedString = Utils.findRequiredViewAsType(source, R.id.coverted_string, "field 'mCovertedString'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear'");
    target.mBtnClear = Utils.castView(view, R.id.btn_clear, "field 'mBtnClear'", Button.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.at_user, "field 'mAtUser'");
    target.mAtUser = Utils.castView(view, R.id.at_user, "field 'mAtUser'", Button.class);
    atUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topic, "field 'mTopic'");
    target.mTopic = Utils.castView(view, R.id.topic, "field 'mTopic'", Button.class);
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.insert, "field 'mInsert'");
    target.mInsert = Utils.castView(view, R.id.insert, "field 'mInsert'", Button.class);
    insertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show, "field 'mBtnShow'");
    target.mBtnShow = Utils.castView(view, R.id.btn_show, "field 'mBtnShow'", Button.class);
    btnShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The edit field and the two TextViews are bound without listeners and need no cleanup beyond
    // nulling.
    target.mTextview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'mTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    MentionActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMentionedittext = null;
    target.mBtnCovert = null;
    target.mCovertedString = null;
    target.mBtnClear = null;
    target.mAtUser = null;
    target.mTopic = null;
    target.mInsert = null;
    target.mBtnShow = null;
    target.mTextview = null;

    // Clearing each listener drops the reference that leads from the view back to this activity
    // through the anonymous listener.
    btnCovertView.setOnClickListener(null);
    btnCovertView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    atUserView.setOnClickListener(null);
    atUserView = null;
    topicView.setOnClickListener(null);
    topicView = null;
    insertView.setOnClickListener(null);
    insertView = null;
    btnShowView.setOnClickListener(null);
    btnShowView = null;
  }
}
