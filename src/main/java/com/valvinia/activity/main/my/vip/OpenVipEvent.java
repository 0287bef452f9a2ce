/*
 * Carries no data; posting it makes OpenVipActivity fetch the user's info again.
 */
package com.valvinia.activity.main.my.vip;

public class OpenVipEvent {
}
