/*
 * Empty public class: it declares no fields or methods.
 */
package com.norsanor.sdk.http.download;

public class DownloadMgr {
}
