package com.valvinia.activity.background;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of CommonTabLayout (no icons); badge is the number kept beside the title.
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public String badge;

    public TabEntity(String title, String badge) {
        this.title = title;
        this.badge = badge;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
