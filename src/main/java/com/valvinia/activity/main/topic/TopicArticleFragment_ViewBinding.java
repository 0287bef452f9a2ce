/*
 * Binds and unbinds TopicArticleFragment's list: the constructor looks up recycler_view in the
 * given root view and stores it in mRecyclerView, and unbind clears that field.
 */
package com.valvinia.activity.main.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class TopicArticleFragment_ViewBinding implements Unbinder {
  private TopicArticleFragment target;

  public TopicArticleFragment_ViewBinding(TopicArticleFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicArticleFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
