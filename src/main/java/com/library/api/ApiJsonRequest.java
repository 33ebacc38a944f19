/*
 * Volley request that sends the RequestParams map as form fields, adds a Basic authorization
 * header when credentials are set, parses the body as a JSON object and hands it to the response
 * listener. Parsing runs on Volley's worker thread; deliverResponse passes the JSONObject to
 * ApiResponseListener, which dismisses any dialog and calls onSuccess.
 */
package com.library.api;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.library.utl.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiJsonRequest extends Request {
    private Response.Listener<JSONObject> listener;
    private RequestParams requestParams;
    private String username, password;

    public final void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public ApiJsonRequest(int method, RequestParams requestParams, ApiResponseListener listener,
                          Response.ErrorListener errorListener) {
        // The url is taken from requestParams at construction, so any query string must already be
        // appended, as ApiExecutor does for GET.
        super(method, requestParams.url, errorListener);
        this.listener = listener;
        this.requestParams = requestParams;
    }

    // form parameters sent with the request
    @Override
    protected final Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        // Returns the live map, so every entry, including the "key" signature, is sent; Volley
        // encodes it as the body for POST-style methods.
        return requestParams.params;

    }

    @Override
    public final Map<String, String> getHeaders()
            throws com.android.volley.AuthFailureError {

        // Both values must be non-blank; otherwise Volley's default headers are used.
        if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {
            Map<String, String> headers = new HashMap<String, String>();

            // Standard Basic scheme: "user:pass" encoded in Base64 without line breaks, e.g. "a:b"
            // becomes "YTpi".
            String authString = String.format("%s:%s", username, password);
            String encodedAuthString = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
            // Only this header is returned, replacing rather than extending the default headers.
            headers.put("Authorization", "Basic " + encodedAuthString);

            return headers;
        }

        return super.getHeaders();
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        JSONObject json;
        Response result;
        try {
            // The charset comes from the response's Content-Type header, with Volley's default
            // when none is given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            json = new JSONObject(parsed);
            // Cache headers are parsed so Volley can cache the response under the request's cache
            // key.
            result = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become ParseError, which Volley delivers to the error listener instead
            // of deliverResponse.
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected final void deliverResponse(Object response) {
        // Only a successful parse reaches here, so the cast matches what parseNetworkResponse
        // produced.
        JSONObject result = (JSONObject) response;
        listener.onResponse(result);
    }
}
