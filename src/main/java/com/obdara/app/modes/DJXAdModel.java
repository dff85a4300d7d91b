/*
 * Holds five read-only values with getters and no setters: a long id and four ints. A field left
 * unset keeps Java's default of zero.
 */
package com.obdara.app.modes;

/** The settings of a CSJ short-drama page (the "ad_json" extra). */
public class DJXAdModel {
    private long id;
    private int index;
    private int currentDuration;
    private int defaultUnlock;
    private int lockSet;

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public int getDefaultUnlock() {
        return defaultUnlock;
    }

    public int getLockSet() {
        return lockSet;
    }
}
