/*
 * Backs a menu whose rows are built in code, with no layout file. notifyData replaces the whole
 * list and refreshes the list view. getView builds a row only when there is none to reuse. The QR
 * link is only stored and read back here, and getView does not use it.
 */
package com.valvinia.views.editpop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the HomePopWindow menu: each PopEditInfo shows its icon (when rId is set) and its name.
 * It also keeps the link read from a QR code in the pressed image, for the "read QR code" row.
 */
public class HomePopAdapter extends BaseAdapter {

    /**
     * notifyData copies into this list, so later changes to the caller's list do not show until
     * the next notifyData.
     */
    private final List<HomePopData.PopEditInfo> mList = new ArrayList<>();
    private String mUrlTwoCode;

    public HomePopAdapter() {
    }

    /**
     * A null list empties the menu instead of failing.
     */
    public void notifyData(List<HomePopData.PopEditInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setUrlTwoCode(String urlTwoCode) {
        mUrlTwoCode = urlTwoCode;
    }

    public String getUrlTwoCode() {
        return mUrlTwoCode;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HomePopData.PopEditInfo getItem(int position) {
        // Out-of-range positions give null, and getView checks for that before binding.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Builds a row once: 12dp padding (24dp on the right), a 20dp icon with an 8dp gap, then
        // the name. The holder is kept as the tag, so a reused row gets its views back from it.
        if (convertView == null) {
            Context context = parent.getContext();
            int padding = dp(context, 12);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            holder = new ViewHolder();
            holder.icon = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20));
            iconParams.rightMargin = dp(context, 8);
            row.addView(holder.icon, iconParams);
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(holder.name);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomePopData.PopEditInfo info = getItem(position);
        if (info != null) {
            holder.name.setText(info.showName);
            // An rId of 0 means no icon. GONE lets the name move left. Visibility is set in both
            // branches because a reused row keeps its last state.
            if (info.rId != 0) {
                holder.icon.setImageResource(info.rId);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 20dp at density 2.625 is 52.5, plus 0.5 is 53.0, which
        // gives 53.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
