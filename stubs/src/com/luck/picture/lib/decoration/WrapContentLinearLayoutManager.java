// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// a LinearLayoutManager that survives the RecyclerView "inconsistency detected" crash when the data
// changes under it during a layout pass (it logs and skips that pass).
package com.luck.picture.lib.decoration;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("WrapContentLinearLayout", "layout pass skipped: " + e.getMessage());
        }
    }
}
