/*
 * Holds the settings an update flow needs to reach a storage bucket: bucket name, domain,
 * endpoint, file name, an upload token, and the URL used to get a new token. Every field starts as
 * null. The class only stores and returns values, with no checks or defaults.
 */
package com.valvinia.bean;

public class UpdateInfo{

    /*更新服务所在的Bucket名*/
    private String updateBucketName;
    /*更新服务所在Bucket的域名*/
    private String updateHost;
    /*更新服务所在Bucket的EndPoint*/
    private String updateEndPoint;
    /*更新服务所在Bucket的存放的文件名*/
    private String updateFileName;
    /*更新服务上传Token*/
    private String updateToken;
    /*更新Token的链接*/
    private String updateTokenUrl;




    public String getUpdateEndPoint() {
        return updateEndPoint;
    }

    public void setUpdateEndPoint(String updateEndPoint) {
        this.updateEndPoint = updateEndPoint;
    }

    public void setUpdateBucketName(String updateBucketName) {
        this.updateBucketName = updateBucketName;
    }

    public String getUpdateBucketName() {
        return updateBucketName;
    }

    public String getUpdateTokenUrl() {
        return updateTokenUrl;
    }

    public void setUpdateTokenUrl(String updateTokenUrl) {
        this.updateTokenUrl = updateTokenUrl;
    }

    /**
     * Returns whatever setUpdateToken last stored, or null if it was never called. Nothing here
     * fetches a token from updateTokenUrl.
     */
    public String getUpdateToken() {
        return updateToken;
    }

    public String getUpdateHost() {
        return updateHost;
    }

    public String getUpdateFileName() {
        return updateFileName;
    }

    public void setUpdateFileName(String updateFileName) {
        this.updateFileName = updateFileName;
    }

    public void setUpdateHost(String updateHost) {
        this.updateHost = updateHost;
    }

    public void setUpdateToken(String updateToken) {
        this.updateToken = updateToken;
    }
}
