/*
 * Builds one page of the emoji panel. createGridView sizes the cells from the screen width and
 * fills a GridView with this adapter over the set's codes. It hands clicks to the shared listener,
 * which reads each cell's code through getItem. Every cell is an ImageView showing a drawable
 * drawn from text, so no image resources are needed.
 */
package com.valvinia.views.emotionkeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvinia.views.emotionkeyboard.utils.EmotionUtils;
import com.valvinia.views.emotionkeyboard.utils.GlobalOnItemClickManagerUtils;

import java.util.List;

/**
 * Cells of an emoji page: one per emoji code, then a last cell that deletes (its item is null).
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private static final String DELETE_SYMBOL = "\u232B";

    private final Context mContext;
    private final List<String> mEmotionCodes;
    private final int mEmotionMapType;
    /**
     * Side of a square cell in pixels, one seventh of the screen width.
     */
    private final int mItemSize;

    public EmotionGridViewAdapter(Context context, int emotionMapType, List<String> emotionCodes, int itemSize) {
        mContext = context;
        mEmotionMapType = emotionMapType;
        mEmotionCodes = emotionCodes;
        mItemSize = itemSize;
    }

    /**
     * A grid of every emoji of a set and the delete cell, 7 to a row; clicks go to the input
     * attached to GlobalOnItemClickManagerUtils.
     */
    public static GridView createGridView(Context context, int emotionMapType) {
        // On a 1080 px wide screen, 1080 / 7 = 154.28, truncated to 154 px per cell.
        int itemSize = (int) (context.getResources().getDisplayMetrics().widthPixels / 7f);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        gridView.setAdapter(new EmotionGridViewAdapter(context, emotionMapType,
                EmotionUtils.getEmotionCodes(emotionMapType), itemSize));
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(context)
                .getOnItemClickListener(emotionMapType));
        return gridView;
    }

    @Override
    public int getCount() {
        // One more than the codes, for the delete cell at the end; an empty set still shows the
        // delete cell.
        return mEmotionCodes.size() + 1;
    }

    /** The code of the cell, or null for the delete cell. */
    @Override
    public String getItem(int position) {
        // Positions at or past the number of codes give null; with getCount that is only the last
        // cell.
        return position < mEmotionCodes.size() ? mEmotionCodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // A sixth of the cell as padding on each side: a 154 px cell gets 25 px.
            int padding = mItemSize / 6;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
        }
        String code = getItem(position);
        // The picture is about two thirds of the cell: 154 - 154 / 3 = 154 - 51 = 103 px.
        int size = mItemSize - mItemSize / 3;
        // Both branches set the drawable and the accessibility description, because a reused view
        // may have shown the other kind of cell.
        if (code == null) {
            EmotionUtils.TextDrawable delete = new EmotionUtils.TextDrawable(DELETE_SYMBOL);
            delete.setBounds(0, 0, size, size);
            imageView.setImageDrawable(delete);
            imageView.setContentDescription("删除");
        } else {
            imageView.setImageDrawable(EmotionUtils.getDrawable(mEmotionMapType, code, size));
            imageView.setContentDescription(code);
        }
        return imageView;
    }
}
