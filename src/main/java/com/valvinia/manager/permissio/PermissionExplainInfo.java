/*
 * Holds the strings for PermissionInterceptor's explanation UI. The interceptor reads only the
 * title, which it puts in the top popup, and the content, which it puts in both the popup and the
 * pre-request dialog; the manifest string is only stored.
 */
package com.valvinia.manager.permissio;

public class PermissionExplainInfo {
    /**
     * 权限清单
     */
    public String permissionManifest;
    /**
     * 权限解释的标题
     */
    public String permissionExplainTitle;


    /**
     * 权限解释的内容
     */
    public String permissionExplainContent;

    /**
     * Stores the values as given with no null checks. Because the fields are public and have
     * setters, a change made later shows up in the interceptor's next request.
     */
    public PermissionExplainInfo(String permissionManifest,
                                 String permissionExplainTitle,
                                 String permissionExplainContent) {
        this.permissionManifest = permissionManifest;
        this.permissionExplainTitle = permissionExplainTitle;
        this.permissionExplainContent = permissionExplainContent;
    }

    public String getPermissionManifest() {
        return permissionManifest;
    }

    public String getPermissionExplainTitle() {
        return permissionExplainTitle;
    }

    public String getPermissionExplainContent() {
        return permissionExplainContent;
    }

    public void setPermissionManifest(String permissionManifest) {
        this.permissionManifest = permissionManifest;
    }

    public void setPermissionExplainTitle(String permissionExplainTitle) {
        this.permissionExplainTitle = permissionExplainTitle;
    }

    public void setPermissionExplainContent(String permissionExplainContent) {
        this.permissionExplainContent = permissionExplainContent;
    }
}
