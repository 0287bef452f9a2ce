/*
 * Connects MiConversationFragment's mRecyclerView to the recycler_view child of a source view, and
 * clears that reference again on unbind.
 */
package com.valvinia.activity.mi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class MiConversationFragment_ViewBinding implements Unbinder {
  private MiConversationFragment target;

  public MiConversationFragment_ViewBinding(MiConversationFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is nulled on the first call.
    MiConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
