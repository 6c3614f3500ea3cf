package com.talrerel.quadenix.core.model.enums.api;

/**
 * How an api call is made: an HTTP GET, an HTTP POST, or no request at all (FAKE).
 */
public enum ApiCallMode {
    GET,
    POST,
    FAKE
}
