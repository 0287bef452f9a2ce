/*
 * Butter Knife binding for UserProductFragment: the constructor finds the recycler view in the
 * source view and assigns it, failing if the view is missing or of the wrong type. unbind clears
 * the field and throws if called a second time.
 */
package com.valvinia.activity.main.detail.userproduct;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class UserProductFragment_ViewBinding implements Unbinder {
    private UserProductFragment target;

    public UserProductFragment_ViewBinding(UserProductFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserProductFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
