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
        add2("timezone", TimeZone.getDefault().getID());
        add2("androidid", AndroidApplication.androidId);
        add2("imei", AndroidApplication.deviceId);
        add2("devicename", AndroidApplication.deviceModel);
        add2("deviceserial", AndroidApplication.serialNumber);
        add2("mac", AndroidApplication.macAddress);
        add2("keyhash", AndroidApplication.appSignature);
    }

    private RequestParams(String url) {
        this();
        this.url = url;
    }

    public RequestParams(ApiConfig config) {
        this(config.getUrl());
        this.config = config;
        String requestId = "" + DateUtils.now().getTime();
        config.setRequestid(requestId);
        add2("appid", config.getAppid());
        add2("requestid", requestId);
    }

    public final RequestParams add2(String name, String value) {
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
            NameValuePair pair = (NameValuePair) pairs.get(i);
            r += (i < pairs.size() - 1 ? pair.getName() + "=" + pair.getValue() + "&" : pair.getName() + "=" + pair.getValue());
        }
        return r;
    }
}
