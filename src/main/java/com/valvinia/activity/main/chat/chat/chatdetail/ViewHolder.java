/*
 * Caches child views on a list row's root view so each id is looked up once per recycled row.
 */
package com.valvinia.activity.main.chat.chat.chatdetail;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    /**
     * 通过ViewHolder简化对布局的操作过程
     * @param contertView Adapter中返回的View
     * @param viewId 该控件的布局文件id号
     * @param <T> 控件类型
     * @return 对应id的控件
     */
    public static <T extends View> T get(View contertView, int viewId){
        // The cache lives in the view's tag; a tag holding any other type fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) contertView.getTag();
        if (viewHolder == null){
            viewHolder = new SparseArray<View>();
            contertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        // A missing id caches null, so it is searched again next call.
        if (childView == null) {
            childView = contertView.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return  (T) childView;
    }
}
