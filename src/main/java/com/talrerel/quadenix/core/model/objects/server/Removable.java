package com.talrerel.quadenix.core.model.objects.server;

import java.util.Collections;
import java.util.List;

/**
 * The ids of the rows the server removed since the last download.
 */
public class Removable {
    public final List<Long> ids;

    public Removable(List<Long> ids) {
        this.ids = ids == null ? Collections.<Long>emptyList() : ids;
    }
}
