/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; the text of a Weibo share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
