// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers:
// called when the user pulls the content down past the header and releases.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
