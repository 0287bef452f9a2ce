/*
 * Shows a pull-to-refresh list of nearby places and returns the one the user taps to the activity
 * that opened it. onCreate wires the views, starts the spinner and goes through requestPermisson,
 * which calls getLocationPoisList once location access is granted. getLocationPoisList empties the
 * adapter and asks GaodeMapLocationManager for the current location; its callback stops the
 * spinner and adds the returned places. A tap on a row goes to setResultFinish, which puts the
 * place into the result intent under LOCATION_POI_INFO and closes the screen; a swipe repeats the
 * fetch.
 */
package com.valvinia.activity.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.map.GaodeLocationInfo;
import com.valvinia.util.map.GaodeLocationPoi;
import com.valvinia.util.map.GaodeMapLocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseProxyActivity
    implements View.OnClickListener {

  private SwipeRefreshLayout mRefreshLayout;
  private RecyclerView mRecyclerView;
  private LocationAdapter mQuickAdapter;
  /**
   * Extra key under which the picked GaodeLocationPoi is returned; the caller must read the result
   * intent with this same key.
   */
  public static final String LOCATION_POI_INFO = "LOCATION_POI_INFO";


  /**
   * Pairs with setResultFinish: the caller gets a RESULT_OK intent carrying the chosen place,
   * matched by the requestCode given here.
   */
  public static void startActivityForResult(Activity activity, int requestCode) {
    ProxyActivityManager
        .startActivityForResult(activity, LocationActivity.class,
            requestCode);
  }

  @Override
  public void onClick(View v) {
    // Only the back arrow is handled; any other view that routes clicks here does nothing.
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_location);
    TextView tvTitle = findViewById(R.id.tv_title);
    tvTitle.setText("添加位置");
    findViewById(R.id.tv_back).setOnClickListener(this);
    mRecyclerView = findViewById(R.id.recycler_view);
    RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
    mRefreshLayout = findViewById(R.id.refresh_layout);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        ToastUtil.show("开始刷新");
        // A swipe reruns the full fetch, which clears the list first, so refreshing replaces the
        // places rather than appending to them.
        getLocationPoisList();
      }
    });
    //设置Adapter
    mQuickAdapter = new LocationAdapter(getActivity());
    mRecyclerView.setAdapter(mQuickAdapter);
    mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GaodeLocationPoi gaodeLocationPoi = mQuickAdapter.getItem(position);
        // getItem returns null for a position outside the data, so such a tap is ignored instead
        // of finishing with an empty result.
        if (gaodeLocationPoi != null) {
          setResultFinish(gaodeLocationPoi);
        }
      }
    });
    // The spinner runs from the start and stops when a location callback fires or permission is denied.
    mRefreshLayout.setRefreshing(true);
    // All places arrive in one callback, so the load-more footer is disabled and marked as ended
    // from the start.
    mQuickAdapter.setEnableLoadMore(false);
    mQuickAdapter.loadMoreEnd();
    requestPermisson();
  }

  /**
   * Fetches at once only if both fine and coarse location are granted; otherwise asks with an
   * explanation per permission. On denial the spinner stops, a toast is shown and the list stays empty.
   */
  protected void requestPermisson() {
    // 申请定位权限
    if (XXPermissions
            .isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
      getLocationPoisList();
    } else {
      List<PermissionExplainInfo> permissionExplainInfos = new ArrayList<>();
      PermissionExplainInfo info_loc = new PermissionExplainInfo(Manifest.permission.ACCESS_FINE_LOCATION, "使用定位权限说明", "用于定位你当前位置，获取街道等信息");
      PermissionExplainInfo info_loc_back = new PermissionExplainInfo(Manifest.permission.ACCESS_COARSE_LOCATION, "使用定位权限说明", "用于定位你当前位置，获取街道等信息");
      permissionExplainInfos.add(info_loc);
      permissionExplainInfos.add(info_loc_back);
      // The never flag is not read, so a one-time denial and a permanent one both stop the spinner
      // and show the same toast.
      PermissionManager.getInstance().requestPermissions(getActivity(), permissionExplainInfos, new PermissionManager.PermissionListener() {
        @Override
        public void onPermissionResult(boolean granted, boolean never) {
          if (granted) {
            getLocationPoisList();
          }else {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.show("拒绝权限，则无法获取位置");
          }
        }
      });
    }
  }

  private void setResultFinish(GaodeLocationPoi gaodeLocationPoi) {
    Intent intent = new Intent();
    // This putExtra call compiles only if GaodeLocationPoi is Parcelable or Serializable.
    intent.putExtra(LOCATION_POI_INFO, gaodeLocationPoi);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void addNoLocation() {
    GaodeLocationPoi gaodeLocationPoi = new GaodeLocationPoi();
    gaodeLocationPoi.setType(1);
    mQuickAdapter.addData(gaodeLocationPoi);
  }

  private void getLocationPoisList() {
    // Clearing the backing list and notifying before the request keeps places from a previous
    // fetch off screen while the new one runs.
    mQuickAdapter.getData().clear();
    mQuickAdapter.notifyDataSetChanged();
    GaodeMapLocationManager.getInstance()
        .getBaiduMapLocationInfo(new GaodeMapLocationManager.MapLocationListener() {
      @Override
      public void onGetError() {
        // On error only the spinner stops; the list stays empty.
        mRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onGetSuccess(GaodeLocationInfo locationInfo, List<GaodeLocationPoi> pois) {
        mRefreshLayout.setRefreshing(false);
        // A null list leaves the adapter empty; otherwise all places are appended at once and the
        // load-more footer is closed again.
        if (pois != null) {
          mQuickAdapter.addData(pois);
          mQuickAdapter.loadMoreEnd();
        }
      }
    });
  }

}
