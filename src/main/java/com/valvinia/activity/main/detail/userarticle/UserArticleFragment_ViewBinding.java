/*
 * Connects the fragment's recycler view field to the inflated layout and clears it again on
 * unbind.
 */
package com.valvinia.activity.main.detail.userarticle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class UserArticleFragment_ViewBinding implements Unbinder {
    private UserArticleFragment target;

    public UserArticleFragment_ViewBinding(UserArticleFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserArticleFragment target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
