/*
 * Fills each recording row of a list from an OralUserInfo: avatar, name, creation time, play and
 * like counts. Verified users get a red name. When the rank flag is set, the row's layout position
 * doubles as its rank, giving the first three rows medal icons and the rest a number. Only the
 * normal view type has a layout, so the rank flag must be set before rows are bound.
 */
package com.valvinia.activity.oral.sampleoral;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.OralUserInfo;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.views.AvatarImageView;

import java.util.List;

public class SampleOralQuickAdapter extends BaseMultiItemQuickAdapter<OralUserInfo, BaseViewHolder> {
  public static final String TAG = "SampleOralQuickAdapter";

  public static final int ITEM_VIEW_NORMAL_TYPE = 0;//正常型
  public static final int ITEM_VIEW_AD_TU_TWO = 4;//广告型 展示图片

  private Activity mActivity;
  /**
   * Read on every bind, so changing it takes effect only for rows bound afterwards.
   */
  private boolean mIsProductRank;//是否获取的列表有排名

  public SampleOralQuickAdapter(Activity activity, List<OralUserInfo> data) {
    super(data);
    this.mActivity = activity;

    // The ad constant above has no layout registered here, so only items whose type is
    // ITEM_VIEW_NORMAL_TYPE get a row layout.
    addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.activity_sample_oral_item);// 只有一种 正常型
  }

  public void setIsProductRank(boolean mIsProductRank) {
    this.mIsProductRank = mIsProductRank;
  }

  @Override
  protected void convert(BaseViewHolder helper, OralUserInfo item) {
    // Items of any other type are left unbound.
    switch (helper.getItemViewType()) {
      case ITEM_VIEW_NORMAL_TYPE:
        if (item != null) {
          showProductBaseInfo(helper, item);
        }
        break;
      default:
        break;
    }
  }

  //填写录音的基本信息
  private void showProductBaseInfo(BaseViewHolder helper, OralUserInfo item) {
    if (item == null || helper == null || getData() == null || getData().size() <= 0) {
      return;
    }

    // The rank is taken from the row's place in the list, not from the item, so the list must
    // already be in rank order.
    int position1 = helper.getLayoutPosition();

    //position不正常
    if (position1 < 0) {
      return;
    }

    AvatarImageView iv_logo = helper.getView(R.id.iv_img);//设置用户头像
    iv_logo.setImageUrlAddV(item);//传入原数据

    //已认证用户的名称显示不同的颜色
    int userType = item.getUserAuthStatus();//用户认证身份的状态，2已认证
    String showTxt = CMStringFormat.getShortTime(item.getOralDateCreate());//录音创建的时间
    // Both branches show the same time text; only the name colour depends on status 2.
    if (userType == 2) {
      helper.setText(R.id.tv_user_introduce, showTxt);
      helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.app_red));//已认证是红色
    } else {
      helper.setText(R.id.tv_user_introduce, showTxt);
      helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.text_text));
    }

    //排行前三名显示不同的图标，其余显示名次数字
    if (mIsProductRank) {
      if (position1 == 0) {
        helper.setText(R.id.tv_no, "");
        CMAndroidViewUtil.setTextViewLeftDrawable(helper.getView(R.id.tv_no), R.mipmap.play_fragment_desc_icon1);
      } else if (position1 == 1) {
        helper.setText(R.id.tv_no, "");
        CMAndroidViewUtil.setTextViewLeftDrawable(helper.getView(R.id.tv_no), R.mipmap.play_fragment_desc_icon2);
      } else if (position1 == 2) {
        helper.setText(R.id.tv_no, "");
        CMAndroidViewUtil.setTextViewLeftDrawable(helper.getView(R.id.tv_no), R.mipmap.play_fragment_desc_icon3);
      } else {
        ((TextView) helper.getView(R.id.tv_no)).setCompoundDrawables(null, null, null, null);
        helper.setText(R.id.tv_no, "" + (position1 + 1));
      }
    } else {
      // With visible set to false, the rank view is hidden entirely when the list has no ranking.
      helper.setGone(R.id.tv_no, false);
    }

    //设置播放
    helper.setText(R.id.tv_play_times, item.getOralTimesPlay()  +"播放")
        .setText(R.id.tv_user_name, item.getUserName())
        .setText(R.id.tv_praise_times, item.getOralTimesLiked() + "赞");
  }
}
