// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers:
// the refresh container as handed to OnRefreshListener/OnLoadMoreListener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the load-more started by a pull-up after {@code delayed} ms. */
    RefreshLayout finishLoadMore(int delayed);

    /** Ends the refresh started by a pull-down. */
    RefreshLayout finishRefresh();
}
