package com.valvinia.activity.main.main;

/**
 * Asks the lists under a main tab to refresh when the tab is tapped again; channelCode names the
 * tab ("0" home, "1" articles). TabRefreshCompletedEvent answers it.
 */
public class TabRefreshEvent {
    private String channelCode;

    public TabRefreshEvent(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
