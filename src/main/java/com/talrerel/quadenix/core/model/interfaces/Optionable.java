package com.talrerel.quadenix.core.model.interfaces;

import java.util.List;

/**
 * Something that has options: the option items the data layer links to it.
 */
public interface Optionable {
    long id();

    /**
     * @return The ids of the option items linked to it
     */
    List<Long> optionItemIds();
}
