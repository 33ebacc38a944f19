// Stand-in for the Facebook SDK 3 Response (not the real SDK).
package com.facebook;

public class Response {
}
