/*
 * Attaches the fragment's RecyclerView field to the recycler_view view in the inflated layout,
 * failing if that view is missing, and detaches it on unbind, which may run only once.
 */
package com.valvinia.activity.main.topic.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class TopicTopicFragment_ViewBinding implements Unbinder {
  private TopicTopicFragment target;

  public TopicTopicFragment_ViewBinding(TopicTopicFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
