/*
 * Wires MiChatActivity's views: the constructor looks up the recycler view, emoticon keyboard and
 * title by ID, then routes return-button clicks through a debouncing listener to onImage1Click.
 * unbind reverses all of this, and a second unbind throws.
 */
package com.valvinia.activity.mi.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;
import com.valvinia.views.jiguang.keyboard.XhsEmoticonsKeyBoard;

public class MiChatActivity_ViewBinding implements Unbinder {
  private MiChatActivity target;

  private View jmuiReturnBtnView;

  /**
   * Searches the window's decor view, so the activity's content view must already be set.
   */
  public MiChatActivity_ViewBinding(MiChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MiChatActivity_ViewBinding(final MiChatActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoard.class);
    target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.jmui_title, "field 'mTVTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jmui_return_btn, "method 'onImage1Click'");
    jmuiReturnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImage1Click(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MiChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call fail with the exception above.
    this.target = null;

    target.mRecyclerView = null;
    target.ekBar = null;
    target.mTVTitle = null;

    // Dropping the listener releases the anonymous class, which holds a reference to the activity.
    jmuiReturnBtnView.setOnClickListener(null);
    jmuiReturnBtnView = null;
  }
}
