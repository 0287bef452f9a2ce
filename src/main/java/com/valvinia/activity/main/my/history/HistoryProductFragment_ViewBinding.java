/*
 * Binds the fragment's recycler_view into mRecyclerView when constructed, and on unbind clears
 * both the field and its own reference to the fragment.
 */
package com.valvinia.activity.main.my.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class HistoryProductFragment_ViewBinding implements Unbinder {
  private HistoryProductFragment target;

  public HistoryProductFragment_ViewBinding(HistoryProductFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryProductFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
