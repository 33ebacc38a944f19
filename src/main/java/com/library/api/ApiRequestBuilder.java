/*
 * Holds what ApiExecutor needs to build one ApiJsonRequest: queue, parameters, listeners, method,
 * credentials and optional progress dialog settings, with prepare as an overridable hook called
 * before the request is built.
 */
package com.library.api;

import android.app.ProgressDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class ApiRequestBuilder {
    RequestQueue queue;
    ProgressDialog progressDialog;

    /**
     * Default dialog text; ApiExecutor skips setMessage when this is null or empty.
     */
    String progressMessage = "\ufffd?ang t\u1ea3i d\u1eef li\u1ec7u";
    Boolean showProgress = false;
    ApiResponseListener listener;
    ApiErrorListener errorListener;
    RequestParams params;
    int method = Request.Method.POST;
    String username, password;

    public ApiRequestBuilder(RequestQueue queue, RequestParams params,
                                   ApiResponseListener listener, ApiErrorListener errorListener) {
        this.params = params;
        this.queue = queue;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void prepare() {

    }
}
