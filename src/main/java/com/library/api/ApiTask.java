/*
 * AsyncTask alternative to Volley: onPreExecute runs the prepare hook, doInBackground asks the
 * RequestHandler for a response string, and onPostExecute parses it as JSON, sending success to
 * the response listener and any parse failure to the error listener. The setters must be called
 * before execute for their values to be used.
 */
package com.library.api;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.utl.StringUtils;

import org.json.JSONObject;

public class ApiTask extends AsyncTask {
    private RequestHandler processor;
    private int mode;
    private String username;
    private String password;
    private ApiResponseListener listener;
    private ApiErrorListener errorListener;

    @Override
    protected Object doInBackground(Object[] params) {
        String result = "";
        RequestParams rp = (RequestParams) params[0];
        // Only POST with a processor does any work; otherwise the empty string falls through and
        // onPostExecute reports a JSON error.
        if (mode == Request.Method.POST && processor != null) {
            if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password))
                result = processor.executeWithCredentials(rp, username, password);
            else
                result = processor.execute(rp);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        try {
            // An empty or non-JSON body throws here and is reported as a VolleyError carrying the
            // exception message.
            JSONObject json = new JSONObject(result);
            listener.handleResponse(json);
        } catch (Exception e) {
            errorListener.onErrorResponse(new VolleyError(e.getMessage()));
        }
    }


    public ApiTask(ApiResponseListener listener, ApiErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setProcessor(RequestHandler processor) {
        this.processor = processor;
    }

    public final void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void prepare() {

    }

    @Override
    protected void onPreExecute() {
        // prepare runs on the UI thread before the background work starts.
        prepare();
        super.onPreExecute();
    }
}
