package caching;

import tracking.Tracker;

/** The engine registry's cache; GameContext also hands it out as the Tracker. */
public class Cache implements Tracker {
}
