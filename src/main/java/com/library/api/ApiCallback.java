/*
 * Hook interface passed to ApiExecutor.execute, whose onPrepare runs just before a request is
 * issued.
 */
package com.library.api;

public interface ApiCallback {
    void onPrepare();

    void onResult(Object o);
}
