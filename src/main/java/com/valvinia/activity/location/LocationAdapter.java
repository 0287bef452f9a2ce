/*
 * Binds each GaodeLocationPoi to one row of activity_location_item, switching between a
 * name-and-address view and a single placeholder view by the place's type.
 */
package com.valvinia.activity.location;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.util.map.GaodeLocationPoi;

public class LocationAdapter extends BaseQuickAdapter<GaodeLocationPoi, BaseViewHolder> {

  private static final String TAG = "LocationAdapter";
  private Activity activity;

  public LocationAdapter(Activity activity) {
    super(R.layout.activity_location_item);
    this.activity = activity;
  }

  @Override
  protected void convert(BaseViewHolder helper, GaodeLocationPoi item) {
    // 类型1为“不显示位置”项
    if (item.getType() == 1) {
      // setGone shows a view when its flag is true and hides it otherwise; both branches set all
      // three views because rows are recycled between the two kinds.
      helper.setGone(R.id.tv_title, false);
      helper.setGone(R.id.tv_content, false);
      helper.setGone(R.id.tv_no, true);
    }else {
      helper.setGone(R.id.tv_title, true);
      helper.setGone(R.id.tv_content, true);
      helper.setGone(R.id.tv_no, false);
      helper.setText(R.id.tv_title, item.getName());
      helper.setText(R.id.tv_content, item.getAddress());
    }
  }

}
