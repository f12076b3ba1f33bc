/*
 * Static wrappers that run a fresh Base64Encoder over a whole byte array, collect the output in
 * memory and turn any IOException into an unchecked RuntimeException.
 */
package com.cm.gags.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base642 {
	public static String encode(byte[] data) {
		ByteArrayOutputStream encodedData = new ByteArrayOutputStream();
		Base64Encoder base64Encoder = new Base64Encoder();
		try {
			base64Encoder.encode(data, 0, data.length, encodedData);
		} catch (IOException e) {
			throw new RuntimeException("exception encoding base64 string: " + e);
		}
		return encodedData.toString();
	}
	
	/**
	 * Takes Base64 text as bytes rather than a String and returns the raw decoded bytes; trailing
	 * whitespace in the input is trimmed by the decoder.
	 */
	public static byte[] decode(byte[] data) {
		ByteArrayOutputStream encodedData = new ByteArrayOutputStream();
		Base64Encoder base64Decoder = new Base64Encoder();
		try {
			base64Decoder.decode(data, 0, data.length, encodedData);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}
		return encodedData.toByteArray();
	}
}
