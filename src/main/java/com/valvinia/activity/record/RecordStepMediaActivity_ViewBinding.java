/*
 * Binds the views of a RecordStepMediaActivity to its fields, and clears those fields again
 * through Butter Knife's Unbinder contract. The two-argument constructor looks up each view by id
 * under a root view and casts it to the field's type. The one-argument form uses the activity
 * window's decor view as that root. unbind() nulls the same eleven fields and drops the target, so
 * a second call fails.
 */
package com.valvinia.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cpacm.FloatingMusicMenu;
import com.valvinia.R;
import com.valvinia.views.VerticalSeekBar;

import me.wcy.lrcview.LrcView;

public class RecordStepMediaActivity_ViewBinding implements Unbinder {
  /**
   * Set to null once unbind() has run; that null is how a repeated unbind is detected.
   */
  private RecordStepMediaActivity target;

  public RecordStepMediaActivity_ViewBinding(RecordStepMediaActivity target) {
    // The search starts from the decor view, which covers the whole window, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RecordStepMediaActivity_ViewBinding(RecordStepMediaActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class throws, and the quoted
    // text names the field in that error.
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    target.mButtonStart = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButtonStart'", FloatingMusicMenu.class);
    target.mButtonStartText = Utils.findRequiredViewAsType(source, R.id.button_start_text, "field 'mButtonStartText'", TextView.class);
    target.mButtonLeftReRecord = Utils.findRequiredViewAsType(source, R.id.button_left_rerecord, "field 'mButtonLeftReRecord'", TextView.class);
    target.mButtonFinish = Utils.findRequiredViewAsType(source, R.id.button_finish, "field 'mButtonFinish'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewMusic = Utils.findRequiredViewAsType(source, R.id.tv_bg_music, "field 'mTextViewMusic'", TextView.class);
    target.mTextViewFont = Utils.findRequiredViewAsType(source, R.id.tv_font, "field 'mTextViewFont'", TextView.class);
    target.mTextViewSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTextViewSpeed'", TextView.class);
    target.mSeekBarMusicVoice = Utils.findRequiredViewAsType(source, R.id.seekBar_music_voice, "field 'mSeekBarMusicVoice'", VerticalSeekBar.class);
  }

  @Override
  public void unbind() {
    RecordStepMediaActivity target = this.target;
    // A second unbind() ends here with an exception rather than silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later unbind() is rejected even
    // though this one is still running.
    this.target = null;

    target.mLrcView = null;
    target.mAllBG = null;
    target.mButtonStart = null;
    target.mButtonStartText = null;
    target.mButtonLeftReRecord = null;
    target.mButtonFinish = null;
    target.mTextViewBack = null;
    target.mTextViewMusic = null;
    target.mTextViewFont = null;
    target.mTextViewSpeed = null;
    target.mSeekBarMusicVoice = null;
  }
}
