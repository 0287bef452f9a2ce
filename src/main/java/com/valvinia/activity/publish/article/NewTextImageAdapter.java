/*
 * Feeds a DragGrid with image tiles held in channelList, where an item with isAdd set stands for
 * the add slot and has no remove button. Every change to the list calls notifyDataSetChanged and
 * most also set isListChanged, which the owner can read. A tap on a remove button reaches onClick
 * through the view's tag: the tap is either handed to the registered listener or removes the item
 * here. exchange reorders items while one is dragged.
 */
package com.valvinia.activity.publish.article;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.util.LogUtils;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.DragGrid;

import java.util.ArrayList;
import java.util.List;

public class NewTextImageAdapter extends BaseAdapter implements View.OnClickListener, DragGrid.DragAdapterListener {
	
	private static final String TAG = "NewTextImageAdapter";

	/** 是否可见 */
	boolean isVisible = true;

	/** 可以拖动的列表 */
	public List<NewTextImageInfo> channelList = new ArrayList<>();

	private TextView item_text;

	/** 是否改变 */
	private boolean isChanged = false;
	/** 列表数据是否改变 */
	private boolean isListChanged = false;

	/** 待删除的 position */
	public int remove_position = -1;

	private Context context;
	private boolean isItemShow = false;
	private int holdPosition;

	/**
	 * getCount caps the shown tiles at this number. Items beyond it stay in channelList but are
	 * not displayed.
	 */
	public int MAX_IMAGE_NUM = 100;

	public void setMaxLength(int length) {
		this.MAX_IMAGE_NUM = length;
	}

	public NewTextImageAdapter(Context context) {
		this.context = context;
	}

	public void setImageAdapterListener(ImageAdapterListener imageAdapterListener) {
		mImageAdapterListener = imageAdapterListener;
	}

	/**
	 * Example: with 120 items and the default cap of 100, the grid shows 100 tiles.
	 */
	public int getCount() {
		int count = 0;
		if (channelList == null) {
			count = 0;
		} else {
			count = channelList.size();
			if (count > MAX_IMAGE_NUM) {
				count = MAX_IMAGE_NUM;
			}
		}

		LogUtils.e(TAG, "count=" + count);
		return count;
	}

	/**
	 * Returns null for an empty list or a negative position. A position at or past the size still
	 * throws from List.get.
	 */
	public NewTextImageInfo getItem(int position) {
		NewTextImageInfo imageInfo = null;
		if ((channelList != null) && (channelList.size() > 0) && (position > -1)) {
			imageInfo = channelList.get(position);
		}
		return imageInfo;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new view on every call and ignores convertView. The remove button's tag holds the
	 * item, so onClick knows which one to remove.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.new_text_image,null);

		ImageView item_icon = view.findViewById(R.id.text_item_app_icon);
		TextView tvRemove = view.findViewById(R.id.text_view_close);

		NewTextImageInfo imageInfo = getItem(position);

		tvRemove.setTag(imageInfo);
		tvRemove.setOnClickListener(this);
		if (imageInfo != null) {
			if (imageInfo.isAdd) {
				tvRemove.setVisibility(View.INVISIBLE);
			} else {
				tvRemove.setVisibility(View.VISIBLE);
				GlideUtils.load(context, imageInfo.imageUrl, item_icon);
			}
		}

		return view;
	}

	/** 按 imageId 删除一项 */
	public void deleteOneById(int imageId) {
		if ((channelList != null) && (imageId > 0)) {
			for (NewTextImageInfo imageInfo : channelList) {
				if (imageInfo != null) {
					if (imageInfo.imageId == imageId) {
						channelList.remove(imageInfo);
						break;
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	private ImageAdapterListener mImageAdapterListener;

	public interface ImageAdapterListener {
		void onClickDeleteItem(NewTextImageInfo imageInfo);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.getTag() != null) {
				if (v.getTag() instanceof NewTextImageInfo) {
					NewTextImageInfo imageInfo = (NewTextImageInfo) v.getTag();
					if (mImageAdapterListener != null) {
						mImageAdapterListener.onClickDeleteItem(imageInfo);
					} else {
						channelList.remove(imageInfo);
						isListChanged = true;
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void addItem(NewTextImageInfo imageInfo) {
		channelList.add(imageInfo);
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void addItemFirst(NewTextImageInfo imageInfo) {
		if (channelList != null) {
			channelList.add(0, imageInfo);
			isListChanged = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Inserts just before the last item, which is expected to be the add slot. Insertion is
	 * allowed while there are fewer than 6 items or while the sixth item is the add slot. Example:
	 * [a, b, add] has size 3, so the new item goes to index 2, giving [a, b, new, add].
	 */
	public boolean addItemLast(NewTextImageInfo imageInfo) {
		boolean isSuccess = false;

		if ((channelList.size() < 6) || (channelList.get(5).isAdd)) {
			int size = channelList.size() - 1;
			channelList.add(size, imageInfo);
			isListChanged = true;
			notifyDataSetChanged();
			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * Adds the dragged item at its new place first, then removes the old copy, whose index moves
	 * up by one when the insert came before it. Example: [A,B,C,D] dragged 1 to 3 becomes
	 * [A,B,C,D,B] and then [A,C,D,B]. Dragged 3 to 1, it becomes [A,D,B,C,D] and then [A,D,B,C].
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		NewTextImageInfo dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 获取列表 */
	public ArrayList<NewTextImageInfo> getChannnelLst() {
		// The cast holds only while channelList is an ArrayList. notifyAllListDate can replace it
		// with any List.
		return (ArrayList<NewTextImageInfo>) channelList;
	}

	/** 设置删除的position */
	public boolean removeItem(int position) {
		remove_position = position;
		boolean isSuccess = false;
		if ((channelList != null) && (channelList.size() > position) && (position > -1)) {
			channelList.remove(remove_position);
			remove_position = -1;
			isListChanged = true;
			notifyDataSetChanged();
			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * Depends on remove_position being a valid index set beforehand; it is reset to -1 afterwards.
	 */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void doNotifyDataSetChanged() {
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, so later edits here change that list too.
	 */
	public void notifyAllListDate(List<NewTextImageInfo> dataList) {
		channelList = dataList;
		notifyDataSetChanged();
	}

	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}

	/** 获取列表是否改变 */
	public boolean isListChanged() {
		return isListChanged;
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

}
