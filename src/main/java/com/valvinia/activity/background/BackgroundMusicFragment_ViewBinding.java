/*
 * Binds BackgroundMusicFragment's RecyclerView: the constructor finds it by id in the given root
 * view and stores it in the fragment's field, and unbind clears that field and drops the fragment.
 */
package com.valvinia.activity.background;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

/** Connects BackgroundMusicFragment's list view, found by ButterKnife.bind in BaseFragment. */
public class BackgroundMusicFragment_ViewBinding implements Unbinder {
  private BackgroundMusicFragment target;

  public BackgroundMusicFragment_ViewBinding(BackgroundMusicFragment target, View source) {
    this.target = target;

    // Fails when the root has no view with this id or that view is not a RecyclerView; the quoted
    // field name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BackgroundMusicFragment target = this.target;
    // A second unbind ends here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
