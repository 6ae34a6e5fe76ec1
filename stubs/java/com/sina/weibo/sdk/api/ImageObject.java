/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; the image bytes of a Weibo share.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
