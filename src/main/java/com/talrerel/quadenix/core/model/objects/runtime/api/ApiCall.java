package com.talrerel.quadenix.core.model.objects.runtime.api;

import com.talrerel.quadenix.core.model.enums.api.APIHeader;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to an api: its type, mode and url, the expected size of the answer when known, the
 * headers and body of a POST, and the query parameters of a call that has them apart from its url.
 */
public class ApiCall implements Serializable {
    public final ApiType type;
    public final ApiCallMode mode;
    public final String url;
    public final Long size;
    public final Map<String, APIHeader> headers;
    public final String body;
    public final Map<String, Object> urlParameters;
    /**
     * Values the app attaches to the call for the mappers of its answer.
     */
    public final Map<String, Object> payload = new HashMap<>();

    public ApiCall(ApiType type, ApiCallMode mode, String url, Long size, Map<String, APIHeader> headers, String body,
                   Map<String, Object> urlParameters) {
        this.type = type;
        this.mode = mode;
        this.url = url;
        this.size = size;
        this.headers = headers == null ? new LinkedHashMap<>() : headers;
        this.body = body;
        this.urlParameters = urlParameters == null ? new LinkedHashMap<>() : urlParameters;
    }

    @Override
    public String toString() {
        return mode + " " + url;
    }
}
