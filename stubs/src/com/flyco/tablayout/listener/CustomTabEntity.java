// Stand-in for FlycoTabLayout (com.flyco.tablayout), written from this app's callers:
// a tab's title and icons (the app's TabEntity implements it).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
