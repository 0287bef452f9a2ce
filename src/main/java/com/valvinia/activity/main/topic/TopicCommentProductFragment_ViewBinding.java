/*
 * Binds and unbinds TopicCommentProductFragment's list: the constructor finds recycler_view in the
 * given root view and stores it in mRecyclerView, and unbind sets that field back to null.
 */
package com.valvinia.activity.main.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class TopicCommentProductFragment_ViewBinding implements Unbinder {
  private TopicCommentProductFragment target;

  public TopicCommentProductFragment_ViewBinding(TopicCommentProductFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicCommentProductFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
