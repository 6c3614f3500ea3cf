/*
 * Adds a name and shortcut buttons to a home slide, whose id, position and ordering by position
 * come from HomeSlide.
 */
package com.talrerel.quadenix.core.model.objects.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A home page: a slide with its shortcuts (homepages and homepage_shortcuts tables).
 */
public class HomePage extends HomeSlide {
    private final String name;
    private final List<HomePageShortcut> shortcuts;

    public HomePage(long id, long position, String name, List<HomePageShortcut> shortcuts) {
        super(id, position);
        this.name = name;
        // A null list becomes an empty mutable one, so getShortcuts never returns null.
        this.shortcuts = shortcuts == null ? new ArrayList<HomePageShortcut>() : shortcuts;
    }

    public String name() {
        return name;
    }

    public List<HomePageShortcut> getShortcuts() {
        return shortcuts;
    }
}
