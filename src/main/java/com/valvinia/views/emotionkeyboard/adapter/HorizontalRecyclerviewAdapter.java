/*
 * Binds each ImageModel to a square icon built in code, with a grey background when isSelected. On
 * a click it reads the holder's current position and lets the listener react first. It then marks
 * that model selected, saves the position under the first model's flag and redraws only that item.
 * Clearing the old selection is left to the listener. Long clicks only go to the listener.
 */
package com.valvinia.views.emotionkeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.views.emotionkeyboard.model.ImageModel;
import com.valvinia.views.emotionkeyboard.utils.SharedPreferencedUtils;

import java.util.List;

/**
 * The tab strip under the emoji pages: one icon per emoji set, the selected one highlighted. A
 * click first tells the listener (which unmarks the tab stored as selected), then marks the
 * clicked tab and stores its position under the first set's name.
 */
public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.ViewHolder> {

    private final Context mContext;
    private final List<ImageModel> mDatas;
    /**
     * May stay null; clicks still select the tab and save its position.
     */
    private OnClickItemListener onClickItemListener;

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<ImageModel> datas);

        void onItemLongClick(View view, int position, List<ImageModel> datas);
    }

    public HorizontalRecyclerviewAdapter(Context context, List<ImageModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are 44dp squares with a fifth of that as padding: at density 3 the cell is 132 px
        // and the padding 26 px.
        int size = (int) (44 * mContext.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(mContext);
        int padding = size / 5;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageModel model = mDatas.get(position);
        holder.icon.setImageDrawable(model.icon);
        // The background is set in both cases, so a reused holder does not keep another tab's
        // grey.
        holder.icon.setBackgroundColor(model.isSelected ? Color.parseColor("#E6E6E6") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so moves since binding count. NO_POSITION
                // means the holder no longer has a place in the data, and the click is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onClickItemListener != null) {
                    // Called before marking, so the listener still sees the previous selection in
                    // datas and can clear it.
                    onClickItemListener.onItemClick(v, pos, mDatas);
                }
                mDatas.get(pos).isSelected = true;
                // The key is item 0's flag, not the clicked item's, so one stored value per list
                // holds the last selected position.
                SharedPreferencedUtils.setInteger(mContext, mDatas.get(0).flag, pos);
                notifyItemChanged(pos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onClickItemListener != null && pos != RecyclerView.NO_POSITION) {
                    onClickItemListener.onItemLongClick(v, pos, mDatas);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tabs, so onBindViewHolder, which reads mDatas, is never reached.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(ImageView itemView) {
            super(itemView);
            icon = itemView;
        }
    }
}
