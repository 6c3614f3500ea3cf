package com.talrerel.quadenix.core.model.objects.server;

/**
 * The server's date, as the date endpoint gives it, in seconds since the epoch. The last one
 * received is kept for the next calls (the "changes since" calls) until the cache is cleared.
 */
public class Date {
    private static Date cachedDate;

    public final Long date;

    public Date(Long date) {
        this.date = date;
    }

    /**
     * Keeps the date as the last received.
     */
    public static synchronized void cacheDate(Date date) {
        cachedDate = date;
    }

    /**
     * @return The last date received, or null
     */
    public static synchronized Date cachedDate() {
        return cachedDate;
    }

    /**
     * Forgets the last date received.
     */
    public static synchronized void clearCache() {
        cachedDate = null;
    }
}
