/*
 * Reads an input stream fully into a byte array in 4 KB chunks, and wraps a byte array as a
 * stream, treating null as empty.
 */
package com.valvira.m.matchu.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流与字节数组互转
 */
public class InputStreamUtils {

	private static final int BUFFER_SIZE = 4096;

	/** 读完输入流(不关闭) */
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count;
		// Loops until read returns -1. The caller keeps ownership of the stream and must close it.
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
			out.write(data, 0, count);
		}
		return out.toByteArray();
	}

	public static InputStream byteTOInputStream(byte[] in) {
		// A null array becomes an empty stream instead of throwing.
		return new ByteArrayInputStream(in == null ? new byte[0] : in);
	}
}
