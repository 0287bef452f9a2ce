/*
 * Butter Knife binding that finds the required recycler view in the fragment's layout, assigns it
 * to the fragment, and clears that field on unbind.
 */
package com.valvinia.activity.main.my.comment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class HistoryCommentFragment_ViewBinding implements Unbinder {
  private HistoryCommentFragment target;

  public HistoryCommentFragment_ViewBinding(HistoryCommentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryCommentFragment target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
