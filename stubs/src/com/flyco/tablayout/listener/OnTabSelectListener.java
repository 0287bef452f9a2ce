// Stand-in for FlycoTabLayout (com.flyco.tablayout), written from this app's callers:
// told when a tab is tapped (a new one, the current one again, or held).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);

    default void onTabSelectLong(int position) {
    }
}
