/*
 * Collects request parameters twice over, as a name-to-value map for Volley and an ordered
 * name/value pair list for form posts and toString, with add updating both. Every instance starts
 * with timezone and device identifier fields; the config constructor also sets the url, stamps a
 * fresh request id onto the config and adds appid and requestid.
 */
package com.library.api;

import com.library.entity.AndroidApplication;
import com.library.utl.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RequestParams {
    Map<String, String> params = new HashMap<String, String>();
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    String url = "";
    ApiConfig config;


    public RequestParams() {
        add("timezone", TimeZone.getDefault().getID());
        add("androidid", AndroidApplication.androidId);
        add("imei", AndroidApplication.deviceId);
        add("devicename", AndroidApplication.deviceModel);
        add("deviceserial", AndroidApplication.serialNumber);
        add("mac", AndroidApplication.macAddress);
        add("keyhash", AndroidApplication.appSignature);
    }

    private RequestParams(String url) {
        this();
        this.url = url;
    }

    public RequestParams(ApiConfig config) {
        this(config.getUrl());
        this.config = config;
        // The request id is the current time in milliseconds, written into the config so
        // ApiExecutor's signature uses the same value that is sent.
        String requestId = "" + DateUtils.now().getTime();
        config.setRequestid(requestId);
        add("appid", config.getAppid());
        add("requestid", requestId);
    }

    public final RequestParams add(String name, String value) {
        NameValuePair pair = new BasicNameValuePair(name, value);
        // duplicate
        if (params.containsKey(name)) {
            NameValuePair tmp = null;
            for (int i = 0; i < pairs.size(); i++) {
                tmp = pairs.get(i);
                if (tmp.getName().equalsIgnoreCase(name)) {
                    pairs.remove(tmp);
                    params.remove(name);
                }
            }
        }

        pairs.add(pair);
        params.put(name, value);
        return this;
    }

    @Override
    public final String toString() {
        String r = "";
        for (int i = 0; i < pairs.size(); i++) {
            NameValuePair pair = pairs.get(i);
            // Joins pairs as name=value separated by &, without URL encoding; e.g. a=1 and b=2
            // give "a=1&b=2".
            r += (i < pairs.size() - 1 ? pair.getName() + "=" + pair.getValue() + "&" : pair.getName() + "=" + pair.getValue());
        }
        return r;
    }
}
