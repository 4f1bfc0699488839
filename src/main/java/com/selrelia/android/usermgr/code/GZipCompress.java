/*
 * Static helpers for two compression formats. compress and decompress use GZIP streams; deflater
 * and inflater use a plain Deflater and Inflater, which produce zlib-wrapped data. The two pairs
 * cannot read each other's output.
 */
package com.selrelia.android.usermgr.code;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

/**
 * 压缩工具：compress/decompress 为 GZIP（协议报文格式），deflater/inflater 为 zlib
 */
public class GZipCompress {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// close finishes the stream and writes the GZIP trailer; reading the bytes before this
		// would give incomplete data.
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = gzip.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] deflater(String data) {
		Deflater deflater = new Deflater();
		try {
			deflater.setInput(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Each pass fills up to 1024 bytes. The finish() call above lets the deflater flush
		// everything, so finished() eventually becomes true.
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static String inflater(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Without this exit, truncated input or a stream that needs a preset dictionary
				// would loop forever on zero-byte reads. The text decoded so far is then returned.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (DataFormatException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			inflater.end();
		}
		// Reached only after a format or encoding error; the result is then "" rather than null.
		return "";
	}
}
