/*
 * Implementers return one object from getCancelTag to act as their cancel tag.
 */
package com.valvira.m.matchu.http;

public interface HttpRequestTag {

    public Object getCancelTag();
}
