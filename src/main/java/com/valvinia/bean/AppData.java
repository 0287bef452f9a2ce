/*
 * Plain holder for four public string fields; each is null until assigned.
 */
package com.valvinia.bean;

public class AppData {

    public String data;
    public String app_service_resp;
    public String app_service_signinfo;
    public String OKT;
}
