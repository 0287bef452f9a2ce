/*
 * Supplies the fragment_active layout to BaseFragment; view setup, lazy loading and the click
 * handler hold no logic, so the screen is only that static layout.
 */
package com.valvinia.activity.main.active;

import android.view.View;

import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;

public class ActiveFragment extends BaseFragment implements View.OnClickListener {

  @Override
  public int getLayoutId() {
    return R.layout.fragment_active;
  }

  @Override
  public void initView(View rootView) {
  }

  @Override
  public void onLazyLoad() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      default:
    }
  }

}
