/*
 * Wraps a photo's Document and forwards id, url and position to it; the three forwarding accessors
 * throw NullPointerException if the wrapped document is null.
 */
package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * A photo of an item: its photo document.
 */
public class Photo implements Serializable {
    private final Document document;

    public Photo(Document document) {
        this.document = document;
    }

    public Document asDocument() {
        return document;
    }

    public long id() {
        return document.id();
    }

    public String url() {
        return document.url();
    }

    public Long position() {
        return document.position();
    }
}
