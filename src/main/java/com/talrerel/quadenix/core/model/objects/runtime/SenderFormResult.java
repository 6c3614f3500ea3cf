package com.talrerel.quadenix.core.model.objects.runtime;

import com.talrerel.quadenix.core.model.enums.cart.SenderFormField;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values a user typed in the sender form (contact, store, project name, room surface...).
 */
public class SenderFormResult implements Serializable {
    private final LinkedHashMap<SenderFormField, String> values = new LinkedHashMap<>();

    public void put(SenderFormField field, String value) {
        if (value == null || value.trim().isEmpty()) {
            values.remove(field);
        } else {
            values.put(field, value.trim());
        }
    }

    /** The typed text of the field, or null when it was left empty. */
    public String stringValueOf(SenderFormField field) {
        return values.get(field);
    }

    /** The field read as a number (a comma is taken as the decimal separator), or null when empty or not a number. */
    public Double numericValueOf(SenderFormField field) {
        String value = values.get(field);
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Map<SenderFormField, String> values() {
        return values;
    }
}
