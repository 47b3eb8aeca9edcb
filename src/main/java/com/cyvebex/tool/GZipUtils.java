/*
 * Round-trips byte arrays through gzip entirely in memory. The output of compress is what
 * decompress expects, and decompress throws IOException on data that lacks a gzip header.
 */
package com.cyvebex.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip压缩与解压
 */
public class GZipUtils {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// close finishes the deflater and writes the gzip trailer, so reading out before this line
		// would give truncated data.
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 only at the end of the gzip stream, and each chunk of up to 1024 bytes
		// is appended as it arrives.
		while ((length = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		gzip.close();
		return out.toByteArray();
	}
}
