/*
 * Butterknife binding that assigns VedioShareActivity's mProgressBar from seekBar_read and clears
 * it again on unbind.
 */
package com.valvinia.activity.video;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class VedioShareActivity_ViewBinding implements Unbinder {
    private VedioShareActivity target;

    public VedioShareActivity_ViewBinding(VedioShareActivity target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        VedioShareActivity target = this.target;
        // target is nulled after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
    }
}
