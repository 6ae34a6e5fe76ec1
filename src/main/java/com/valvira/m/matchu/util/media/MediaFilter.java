/*
 * Predicate that decides whether a loaded media item is kept.
 */
package com.valvira.m.matchu.util.media;

public interface MediaFilter {
    public boolean isMatchFilter(MediaInfo mediaInfo);
}
