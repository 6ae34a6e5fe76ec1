/*
 * Declares no fields or methods, so only its type carries any information.
 */
package com.valvira.m.matchu.event;

public class LoggedInFromOtherDeviceEvent {
}
