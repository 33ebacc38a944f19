/*
 * Constants compared against ApiExecutor's mode to choose the Volley or AsyncTask transport.
 */
package com.library.api;

public final class RequestMode {
    public static int VOLLEY = 1;
    public static int ASYNC_TASK = 2;
}
