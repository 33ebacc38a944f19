/*
 * Abstract Volley error listener type that ApiExecutor subclasses inline to dismiss the progress
 * dialog on failure.
 */
package com.library.api;

import com.android.volley.Response;

public abstract class ApiErrorListener implements Response.ErrorListener {
}
