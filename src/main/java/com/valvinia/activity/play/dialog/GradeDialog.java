/*
 * Bottom dialog for grading a product. It shows the current grade and rater count, offers a seek
 * bar for a new score and a radio group for a quality flag. When OK is pressed it reads both
 * widgets and passes the score and flag to the listener. A single shared instance keeps this state
 * between calls. The public showDialog stores the product and options first, because createDialog
 * reads them to preset the widgets.
 */
package com.valvinia.activity.play.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.ProductConstants;
import com.valvinia.util.GradeUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UserConstants;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class GradeDialog implements View.OnClickListener {
    private static final String TAG = "GradeDialog";

    private Dialog mDialog;
    /**
     * Kept as a field because the seek bar listener updates it after createDialog returns.
     */
    private TextView textView_grade_flag_make;

    private RadioGroup radioGroup;

    /**
     * Set by the public showDialog before createDialog reads its flags and grade.
     */
    private ProductUserInfo mProductInfo;
    private View layoutAll;
    private IndicatorSeekBar listenerSeekBar;

    private boolean mIsNeedSetFirstProduct;
    /**
     * True when the product already carries one of the four pattern flags. In that case rb1 is
     * relabeled "删除", and choosing it sends the delete flag instead of 0.
     */
    private boolean mISFirstButtonDelete;
    private boolean mIsUrl;
    private GradeDialogListener mGradeDialogListener;

    private static GradeDialog mMainMenuDialog = null;

    public static GradeDialog getInstance() {
        if (mMainMenuDialog == null) {
            mMainMenuDialog = new GradeDialog();
        }
        return mMainMenuDialog;
    }


    /**
     * Every click first toggles the dialog. Cancel and back do nothing more; only OK builds a
     * result.
     */
    @Override
    public void onClick(View view) {
        dismissDialog();

        switch (view.getId()) {
            case R.id.tv_button_cancle: {
            }
            break;
            case R.id.tv_button_ok: {
                LogUtils.e(TAG, "GradeDialog Click(1)");
                float keelNum = listenerSeekBar.getProgressFloat();
                // The flag stays 0 when no radio button is checked, or when rb1 is checked while
                // not in delete mode.
                int keelFlag = 0;

                int rbid = radioGroup.getCheckedRadioButtonId();
                // Each radio button maps to exactly one flag constant, and rb1 maps to the delete
                // flag only in delete mode.
                if (rbid == R.id.rb1) {
                    if (mISFirstButtonDelete) {
                        keelFlag = ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_DELETE;
                    }
                } else if (rbid == R.id.rb2) {
                    keelFlag = ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_FRIST;
                } else if (rbid == R.id.rb3) {
                    keelFlag = ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_WOMAN;
                } else if (rbid == R.id.rb4) {
                    keelFlag = ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_MAN;
                } else if (rbid == R.id.rb5) {
                    keelFlag = ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_CHILD;
                }

                // Without a listener the score and flag are read but not delivered.
                if (mGradeDialogListener != null) {
                    LogUtils.e(TAG, "GradeDialog onClick(2)");
                    mGradeDialogListener.onClick(keelNum, keelFlag);
                }
            }
            break;
        }

    }

    /**
     * When the product or activity is null, a toast is shown and no stored field changes.
     * Otherwise all three fields are replaced before the dialog is shown.
     */
    public void showDialog(Activity context, ProductUserInfo productInfo, boolean isNeedSetFirstProdut, GradeDialogListener listener) {
        if (productInfo != null && context != null) {
            mProductInfo = productInfo;
            this.mIsNeedSetFirstProduct = isNeedSetFirstProdut;
            mGradeDialogListener = listener;

            showDialog(context);
        } else {
            ToastUtil.show("出错，请退出重新进入");
        }
    }

    /**
     * The same context toggles the existing dialog; any other context builds a new one from the
     * freshly stored product.
     */
    private void showDialog(Activity context) {
        if (mDialog != null && context == mDialog.getContext()) {
            dismissDialog();
        } else {
            mDialog = createDialog(context);
            mDialog.show();
        }
    }

    /**
     * Acts as a toggle: a hidden dialog is shown again rather than being left hidden.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show(); // 再显示
            }
        }
    }

    private Dialog createDialog(Activity context) {
        Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_main_grade, null);
        LinearLayout mLayoutAll = (LinearLayout) contentView;
        // The large minimum width makes the content fill the window's width.
        mLayoutAll.setMinimumWidth(10000);


        View textView_button_cancle = contentView.findViewById(R.id.tv_button_cancle);
        View textView_button_back = contentView.findViewById(R.id.tv_back);
        View textView_button_ok = contentView.findViewById(R.id.tv_button_ok);

        TextView textView_grade_value_people = contentView.findViewById(R.id.textView_grade_value_people);
        TextView textView_grade_flag = contentView.findViewById(R.id.textView_grade_flag);
        textView_grade_flag_make = contentView.findViewById(R.id.textView_grade_flag_make);
        radioGroup = contentView.findViewById(R.id.rg);


        View layoutModel = contentView.findViewById(R.id.layout_model);
        // The model section appears only when the account may review model readings.
        if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT_PATTERN)) {
            layoutModel.setVisibility(View.VISIBLE);
        } else {
            layoutModel.setVisibility(View.GONE);
        }

        // 首先标签
        int keelFlag = mProductInfo.getProductQualityFlags();
        // rb2 is pre-checked when a first product must be set. A matching flag below can then move
        // the check to another button.
        if (mIsNeedSetFirstProduct) {
            ((RadioButton) contentView.findViewById(R.id.rb2)).setChecked(true);
        }

        // The order matters: only the first matching flag, checked in the order first, woman, man, child,
        // is selected even if several bits are set.
        mISFirstButtonDelete = false;
        // The delete mode is reset just above, because the shared instance may still hold it from
        // an earlier product. Each matching branch checks its button, relabels rb1 and turns the
        // mode back on.
        if (GradeUtil.hasGradeFlag(keelFlag, ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_FRIST)) {
            ((RadioButton) contentView.findViewById(R.id.rb2)).setChecked(true);
            ((RadioButton) contentView.findViewById(R.id.rb1)).setText("删除");
            mISFirstButtonDelete = true;
        } else if (GradeUtil.hasGradeFlag(keelFlag, ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_WOMAN)) {
            ((RadioButton) contentView.findViewById(R.id.rb3)).setChecked(true);
            ((RadioButton) contentView.findViewById(R.id.rb1)).setText("删除");
            mISFirstButtonDelete = true;
        } else if (GradeUtil.hasGradeFlag(keelFlag, ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_MAN)) {
            ((RadioButton) contentView.findViewById(R.id.rb4)).setChecked(true);
            ((RadioButton) contentView.findViewById(R.id.rb1)).setText("删除");
            mISFirstButtonDelete = true;
        } else if (GradeUtil.hasGradeFlag(keelFlag, ProductConstants.ProductQualityFlags.PRODUCT_QUALITY_FLAG_PATTERN_CHILD)) {
            ((RadioButton) contentView.findViewById(R.id.rb5)).setChecked(true);
            ((RadioButton) contentView.findViewById(R.id.rb1)).setText("删除");
            mISFirstButtonDelete = true;
        }

        // 其次评分
        Double keelNum = mProductInfo.getProductGrade();

        // The label joins the shown grade, "分/", the rater count and "人". A shown grade of 85 with
        // 12 raters reads "85分/12人".
        textView_grade_value_people.setText(GradeUtil.getShowDouble(mProductInfo.getProductGrade()) + "分" + "/" + mProductInfo.getProductGradePeopleNum() + "人");
        textView_grade_flag.setText(GradeUtil.getProductShowTextByGradeValue(keelNum, "一般", true));

        listenerSeekBar = contentView.findViewById(R.id.listener);
        // Only grades from 0 to 100 move the seek bar. A grade of 0 starts the bar at 60, and 75.5
        // starts it at 75.5. Outside that range the bar keeps its layout default and the "make"
        // label is not set.
        if (keelNum >= 0 && keelNum <= 100) {
            listenerSeekBar.setProgress(keelNum.floatValue() == 0 ? 60 : keelNum.floatValue());
            textView_grade_flag_make.setText(GradeUtil.getProductShowTextByGradeValue(keelNum, "一般", false));
        }

        listenerSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The label is refreshed only when the thumb is released. It shows the raw float
                // followed by the descriptive text for that value.
                textView_grade_flag_make.setText(seekBar.getProgressFloat() + GradeUtil.getProductShowTextByGradeValue(seekBar.getProgressFloat(), "一般", false));
            }
        });

        // Cancel, back and OK all route to onClick, and each of them toggles the dialog.
        textView_button_cancle.setOnClickListener(this);
        textView_button_back.setOnClickListener(this);
        textView_button_ok.setOnClickListener(this);

        // 靠近屏幕底部
        final Window window = dialog.getWindow();
        // Bottom gravity with a negative y keeps the sheet at the screen bottom.
        // onWindowAttributesChanged applies these attributes.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.y = -1000;
        wlp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setCanceledOnTouchOutside(true);

        // Returned unshown, and showDialog shows it.
        dialog.setContentView(contentView);
        return dialog;
    }


    /********************* 接口 ****************************/

    public interface GradeDialogListener {
        /**
         * keelNum is the seek bar's float value. keelFlag is one of the quality flag constants, or
         * 0 when no flag applies.
         */
        public void onClick(float keelNum, int keelFlag);
    }
}
