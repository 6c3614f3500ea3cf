package com.talrerel.quadenix.core.model.enums.project;

/**
 * The fields of a project the project search can filter on.
 */
public enum SearchField {
    NAME,
    PRICE,
    CUSTOMER,
    USER_LOGIN,
    CUSTOM_TAGS
}
