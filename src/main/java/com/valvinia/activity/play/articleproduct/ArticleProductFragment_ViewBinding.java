/*
 * Attaches the fragment's recycler view field on construction and clears it in unbind; unbind may
 * succeed only once.
 */
package com.valvinia.activity.play.articleproduct;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class ArticleProductFragment_ViewBinding implements Unbinder {
  private ArticleProductFragment target;

  public ArticleProductFragment_ViewBinding(ArticleProductFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArticleProductFragment target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
