/*
 * Shows found text and mp3 files in a list with two row layouts, choosing the layout from each
 * item's type. Both layouts use the same view IDs for title, detail and path. Text rows show only
 * the size as the detail, while mp3 rows show a formatted duration followed by the size.
 */
package com.valvinia.activity.phoneTxt;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.activity.phoneTxt.phone.FileItem;
import com.valvinia.util.StringFormatUtil;

import java.util.List;

public class TxtSearcherAdapter extends BaseMultiItemQuickAdapter<FileItem, BaseViewHolder> {
  private final static String TAG = "TxtSearcherAdapter";

  public Activity mActivity;

  public TxtSearcherAdapter(Activity activity, List<FileItem> data) {
    super(data);
    this.mActivity = activity;
    // Each FileItem's type must be one of these two values, or its row gets no layout from this
    // adapter.
    addItemType(FileItem.TYPE_TXT, R.layout.searcher_item_txt);//文本文件
    addItemType(FileItem.TYPE_MP3, R.layout.searcher_item_mp3);//mp3文件
  }

  @Override
  protected void convert(BaseViewHolder helper, FileItem item) {
    switch (helper.getItemViewType()) {
      case FileItem.TYPE_TXT:
        if (item != null) {
          helper.setText(R.id.file_searcher_item_text_title, item.getName());//文本文件名称
          helper.setText(R.id.file_searcher_item_text_detail, item.getSize());//大小 - 样式和mp3不同 2.9KB
          helper.setText(R.id.file_searcher_item_text_path, item.getPath());//具体路径
        }
        break;
      case FileItem.TYPE_MP3:
        if (item != null) {
          helper.setText(R.id.file_searcher_item_text_title, item.getName());//标题 - 名称
          // The detail joins the formatted play length and the size with a space, for example
          // "16:20 21MB".
          helper.setText(R.id.file_searcher_item_text_detail, StringFormatUtil.getProductTimeLength( item.getFileMp3Length()) + " " + item.getSize());//时长 大小 - 16:20  21MB
          helper.setText(R.id.file_searcher_item_text_path, item.getPath());//路径
        }
        break;
      default:
        break;
    }
  }
}
