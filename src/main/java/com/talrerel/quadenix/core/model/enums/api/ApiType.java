package com.talrerel.quadenix.core.model.enums.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The api a call goes to: the maker's REST server, or the HomeByMe furniture search.
 */
public enum ApiType {
    TALREREL(1),
    HBM_FURNITURES(10);

    /**
     * Number of progress steps the calls of this type count for.
     */
    private final int uiSteps;

    /**
     * Share of the ui steps of each call of this type, by call index.
     */
    private final Map<Integer, Integer> preCalculatedSteps = new HashMap<>();

    ApiType(int uiSteps) {
        this.uiSteps = uiSteps;
    }

    public int uiSteps() {
        return uiSteps;
    }

    public Map<Integer, Integer> preCalculatedSteps() {
        return preCalculatedSteps;
    }

    /**
     * @return True when the answer of this endpoint is a JSON array of rows, false when it is one
     * object.
     */
    public boolean isList(APIEndpoint endpoint) {
        if (this == HBM_FURNITURES) {
            return false;
        }
        return !endpoint.isSingleObject;
    }
}
