/*
 * Binds an array of strings to the rows of a single-choice list. Plain strings are shown as text,
 * while strings that UrlUtils.isHttpUrl accepts are fetched through GlideUtils and shown as the
 * row's right-hand drawable. Any row whose string equals the selected value gets the selected icon
 * background. Rows are recycled through a ViewHolder stored as the view tag, and the holder
 * remembers the string it last bound so that image results arriving for an older item are dropped.
 */
package com.valvinia.util.dialog.single;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.BitmapUtil;

public class DialogAdapter extends BaseAdapter {
    private static final String TAG = "AppAdapter";

    private LayoutInflater mInflater;
    private String[] mItemNames;
    private int selectedItem = -1;
    private int mAppIconWidth = 55;
    private String selected;

    public DialogAdapter(String[] mItemNames, String selected) {
        this.mItemNames = mItemNames;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list rather than an exception.
        return mItemNames == null ? 0 : mItemNames.length;
    }

    @Override
    public String getItem(int position) {
        // Negative and out-of-range positions return null instead of throwing, so getSelectedItem
        // returns null while selectedItem holds -1.
        if (mItemNames == null || position < 0 || mItemNames.length <= position) return null;
        return mItemNames[position];
    }

    public String getSelectedItem() {
        return getItem(selectedItem);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated with the
        // application context and its holder is stored as the tag; otherwise the stored holder is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(LangduApplication.getInstance());
            convertView = inflater.inflate(R.layout.dialog_single_chose_item, parent, false);
            holder.textView_name = convertView.findViewById(R.id.textView_name);
            holder.textView_icon = convertView.findViewById(R.id.textView_icon);
            holder.textView_icon.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String item = getItem(position);
        // Recording the bound string lets the image callback tell whether this recycled row has
        // since been bound to another item.
        holder.boundItem = item;
        if (!TextUtils.isEmpty(item)) {
            Drawable[] drawables = holder.textView_name.getCompoundDrawables();
            // Clears the right-hand drawable (index 2) and keeps left, top and bottom, so a
            // recycled row does not keep the previous row's image.
            holder.textView_name.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            if (UrlUtils.isHttpUrl(item)) {
                // URL items show no text; only the loaded image marks the row.
                holder.textView_name.setText("");
                GlideUtils.loadBitmap(item, new BitmapUtil.GlideLoadListener() {
                    @Override
                    public void loadOK(Bitmap bitmap) {
                        // Drops the bitmap if the row was rebound while loading, so a late image
                        // does not land on a row that now shows another item.
                        if (!item.equals(holder.boundItem)) return;
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(LangduApplication.getInstance().getResources(), bitmap);
                        CMAndroidViewUtil.setTextViewRightDrawable(holder.textView_name, bitmapDrawable);
                    }

                    @Override
                    public void loadError(String error) {

                    }
                });
            } else {
                holder.textView_name.setText(item);
            }
            // Compares by string equality, so every row equal to selected is marked, duplicates
            // included; an empty selected marks no row.
            if (!TextUtils.isEmpty(selected) && selected.equals(item)) {
                holder.textView_icon.setBackgroundResource(R.mipmap.dialog_single_chose_item_icon_selected);
            } else {
                holder.textView_icon.setBackgroundResource(R.mipmap.dialog_single_chose_item_icon_nomal);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView_name;
        TextView textView_icon;
        String boundItem;
    }
}
