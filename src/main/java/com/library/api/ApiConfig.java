package com.library.api;

import java.io.Serializable;

/**
 * Read from the api.config asset, where appid, private_key and url are stored Base64-encoded;
 * ApiConfigLoader decodes them. requestid is set for each request.
 */
public final class ApiConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appid;
    private String private_key;
    private String url;
    private String requestid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPrivate_key() {
        return private_key;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }
}
