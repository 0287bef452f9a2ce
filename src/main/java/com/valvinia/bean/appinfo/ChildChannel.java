/*
 * Three public boolean switches that default to false, with is-prefixed getters and no setters, so
 * writes go straight to the fields.
 */
package com.valvinia.bean.appinfo;

public class ChildChannel {
	
	public boolean channel_ad_is_on,channel_my_apps_is_on,channel_games_is_on;

	public boolean isChannel_ad_is_on() {
		return channel_ad_is_on;
	}

	public boolean isChannel_my_apps_is_on() {
		return channel_my_apps_is_on;
	}

	public boolean isChannel_games_is_on() {
		return channel_games_is_on;
	}
}
