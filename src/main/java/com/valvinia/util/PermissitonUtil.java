package com.valvinia.util;

/**
 * A user's permissions are one int of bits; each permission code (dictionary type 24) is a bit.
 */
public class PermissitonUtil {

    public static int addThePermisson(int permissions, int permissionCode) {
        return permissions | permissionCode;
    }

    public static boolean checkHasThePermission(int permissions, int permissionCode) {
        return permissionCode != 0 && (permissions & permissionCode) == permissionCode;
    }
}
