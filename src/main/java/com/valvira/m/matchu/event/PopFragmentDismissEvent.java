/*
 * An empty class with no state, so an instance carries meaning only through its type.
 */
package com.valvira.m.matchu.event;

public class PopFragmentDismissEvent {
}
