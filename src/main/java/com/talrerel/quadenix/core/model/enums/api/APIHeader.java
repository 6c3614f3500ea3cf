package com.talrerel.quadenix.core.model.enums.api;

/**
 * Header values of POST calls, resolved when the calls are built.
 */
public enum APIHeader {
    /** "application/json" */
    APPLICATION_JSON,
    /** The current time, yyyyMMdd'T'HHmmss'Z' in GMT. */
    TIMESTAMP_UNIX_GMT
}
