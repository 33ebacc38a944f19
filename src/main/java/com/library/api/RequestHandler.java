/*
 * Transport used by ApiTask: execute for plain requests, executeWithCredentials when a username
 * and password are set.
 */
package com.library.api;

public interface RequestHandler {
    String execute(RequestParams requestParams);

    String executeWithCredentials(RequestParams requestParams, String username, String password);
}
