/*
 * Holds a return code, 0 until set, and one flag.
 */
package com.valvinia.bean;

public class MiniAppBean<T> {
    public int retCode=0;
    public boolean app_vip_on;
}
