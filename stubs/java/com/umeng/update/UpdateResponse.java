/*
 * Stand-in for Umeng update: not the vendor's SDK; the description of a new version (the
 * stand-in never has one).
 */
package com.umeng.update;

public class UpdateResponse {
}
