package com.norsanor.business.login.event;

/**
 * Posted when a WeChat authorization ends without a user: refused, cancelled or failed.
 */
public class WXCancelAuthEvent {
}
