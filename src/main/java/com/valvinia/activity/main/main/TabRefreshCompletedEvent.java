/*
 * Event carrying the index of a main tab, which defaults to 0.
 */
package com.valvinia.activity.main.main;

public class TabRefreshCompletedEvent {
    private int mainTabIndex = 0;
    public void setMainTabIndex(int mainTabIndex) {
        this.mainTabIndex = mainTabIndex;
    }
    public int getMainTabIndex() {
        return mainTabIndex;
    }
}
