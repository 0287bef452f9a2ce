/*
 * Plain holder for one string and one boolean, which default to null and false.
 */
package com.valvinia.bean;

public class AppDataDe {
    public String app_service_resp_de;
    public boolean app_service_sign_check;
}
