// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers:
// called when the user pulls the content up at its end and releases.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
