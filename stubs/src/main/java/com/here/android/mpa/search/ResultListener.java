/*
 * Stand-in for the HERE SDK's search ResultListener (HERE's search back end is not served): told
 * on the main thread when a request has finished.
 */
package com.here.android.mpa.search;

public interface ResultListener<T> {
    void onCompleted(T data, ErrorCode error);
}
