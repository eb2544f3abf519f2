package com.qihoo.httprequest;

/**
 * How a request of BaseHttpRequest ended.
 */
public enum HttpResponeCode {
    HTTPRESPONE_OK,
    HTTPRESPONE_FAILURE,
    HTTPRESPONE_TIMEOUT,
    HTTPRESPONE_UNKNOWN
}
