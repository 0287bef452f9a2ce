/*
 * Looks up the fragment's RecyclerView in the given root view when constructed and nulls it again
 * on unbind, so a second unbind throws instead of running twice.
 */
package com.valvinia.activity.oral.sampleoral;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class SampleOralFragment_ViewBinding implements Unbinder {
  private SampleOralFragment target;

  public SampleOralFragment_ViewBinding(SampleOralFragment target, View source) {
    this.target = target;

    // Butter Knife throws here if the layout has no R.id.recycler_view view of type RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SampleOralFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
