/*
 * Holds one permission entry as a plain bean: an int code, a name, a free-text extra and two
 * boolean flags, with no validation or logic between them.
 */
package com.valvinia.bean;

public class PermissionUserInfo {
    /**
     * Fields are public as well as reachable through the setters and getters; since each setter
     * only assigns, writing a field directly or through its setter leaves the same state.
     */
    public int permissionCode;
    public String permissionName;
    public String permissionOther;
    public boolean permissionHasStart;
    public boolean permissionHasEnd;

    public void setPermissionOther(String permissionOther) {
        this.permissionOther = permissionOther;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setPermissionHasStart(boolean permissionHasStart) {
        this.permissionHasStart = permissionHasStart;
    }

    public void setPermissionHasEnd(boolean permissionHasEnd) {
        this.permissionHasEnd = permissionHasEnd;
    }

    public void setPermissionCode(int permissionCode) {
        this.permissionCode = permissionCode;
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public String getPermissionOther() {
        return permissionOther;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public boolean isPermissionHasStart() {
        return permissionHasStart;
    }

    public boolean isPermissionHasEnd() {
        return permissionHasEnd;
    }
}
