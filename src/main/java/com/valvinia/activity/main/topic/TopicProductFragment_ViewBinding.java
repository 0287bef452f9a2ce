/*
 * Connects TopicProductFragment's mRecyclerView to the recycler_view view in its layout, and
 * clears it again in unbind.
 */
package com.valvinia.activity.main.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class TopicProductFragment_ViewBinding implements Unbinder {
  private TopicProductFragment target;

  public TopicProductFragment_ViewBinding(TopicProductFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicProductFragment target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
