/*
 * Volley success listener that casts the response to JSONObject, dismisses any progress dialog
 * first, then calls the subclass's onSuccess; ApiTask calls handleResponse directly.
 */
package com.library.api;

import android.app.ProgressDialog;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class ApiResponseListener implements Response.Listener {
    ProgressDialog dialog;

    @Override
    public final void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        handleResponse(result);
    }

    public final void handleResponse(JSONObject result) {
        if (dialog != null)
            dialog.dismiss();
        onSuccess(result);
    }

    public abstract void onSuccess(JSONObject result);
}
