/*
 * Binds TopicStudentFragment's recycler view from its root view when constructed, and clears that
 * field again in unbind.
 */
package com.valvinia.activity.main.topic.student;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class TopicStudentFragment_ViewBinding implements Unbinder {
  private TopicStudentFragment target;

  public TopicStudentFragment_ViewBinding(TopicStudentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicStudentFragment target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
