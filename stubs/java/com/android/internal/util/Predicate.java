package com.android.internal.util;

/**
 * Stand-in for the platform's hidden {@code com.android.internal.util.Predicate}, which Fresco 0.9.0's image
 * pipeline uses and which Android SDK 35 no longer holds.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
