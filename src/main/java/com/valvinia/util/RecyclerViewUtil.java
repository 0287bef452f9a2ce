package com.valvinia.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.views.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * RecyclerView set-up shared by the list screens, and the paging rule of their adapters.
 */
public class RecyclerViewUtil {

    /** Columns of setLayoutManagerGrid when the caller gives none. */
    private static final int GRID_SPAN_COUNT = 3;

    public static void setLayoutManagerLine(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    public static void setLayoutManagerGrid(RecyclerView recyclerView, Context context) {
        setLayoutManagerGrid(recyclerView, context, GRID_SPAN_COUNT);
    }

    public static void setLayoutManagerGrid(RecyclerView recyclerView, Context context, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /**
     * Page 0 replaces the adapter's rows, a later page is appended. An empty (or missing) page ends
     * the load-more; otherwise the load-more is marked complete so the next page can be asked for.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setAdapterData(List list, int pageIndex, BaseQuickAdapter adapter) {
        if (adapter == null) {
            return;
        }
        boolean empty = list == null || list.isEmpty();
        if (pageIndex == 0) {
            adapter.setNewData(list);
        } else if (!empty) {
            adapter.addData(list);
        }
        if (empty) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * The list manager that survives data changes during a layout pass, under the name the robot
     * chat uses.
     */
    public static class XLinearLayoutManager extends WrapContentLinearLayoutManager {

        public XLinearLayoutManager(Context context) {
            super(context);
        }
    }
}
