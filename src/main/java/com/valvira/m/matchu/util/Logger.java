/*
 * Thin wrapper over android.util.Log. Static methods take an explicit tag. rLog and sLog return
 * two shared instances bound to fixed tags. Their methods accept any object, and a Throwable is
 * logged with an empty message and its stack trace instead of its toString text.
 */
package com.valvira.m.matchu.util;

import android.util.Log;

/**
 * 日志工具：静态方法按tag输出；rLog()与sLog()返回带固定tag的实例，
 * 实例方法接收任意对象(Throwable输出其堆栈)。
 */
public class Logger {

	private static final String TAG = "norsanor";

	private static final Logger R_LOG = new Logger(TAG);
	private static final Logger S_LOG = new Logger(TAG + "-s");

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger rLog() {
		return R_LOG;
	}

	public static Logger sLog() {
		return S_LOG;
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public void d(Object msg) {
		if (msg instanceof Throwable) {
			// Passing the Throwable as the third argument makes Log print its full stack trace.
			Log.d(tag, "", (Throwable) msg);
		} else {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void i(Object msg) {
		if (msg instanceof Throwable) {
			Log.i(tag, "", (Throwable) msg);
		} else {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public void w(Object msg) {
		if (msg instanceof Throwable) {
			Log.w(tag, "", (Throwable) msg);
		} else {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public void e(Object msg) {
		if (msg instanceof Throwable) {
			Log.e(tag, "", (Throwable) msg);
		} else {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * Unlike the single-argument methods, this keeps the caller's message alongside the stack
	 * trace.
	 */
	public void e(String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
