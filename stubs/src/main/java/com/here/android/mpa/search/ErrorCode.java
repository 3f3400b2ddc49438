/*
 * Stand-in for the HERE SDK's search ErrorCode (HERE's search back end is not served): the outcome
 * of a search request.
 */
package com.here.android.mpa.search;

public enum ErrorCode {
    NONE,
    /** The request had no search centre. */
    BAD_LOCATION,
    UNKNOWN
}
