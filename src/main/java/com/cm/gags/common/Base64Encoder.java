/*
 * Converts bytes to and from standard Base64 text, using the A-Z, a-z, 0-9, '+', '/' alphabet with
 * '=' padding, and writes results to a caller-supplied OutputStream. The constructor builds
 * decodeTable as the inverse of encodeTable, so the two must stay in step. encode turns each
 * 3-byte group into 4 characters and pads the tail. decode consumes whole 4-character quartets and
 * passes the final quartet to decodeLastBlock, which uses the padding to decide how many bytes it
 * yields.
 */
package com.cm.gags.common;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoder {
	protected final byte[] encodeTable = { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I',
			(byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U',
			(byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g',
			(byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
			(byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/' };

	protected byte padding = (byte) '=';
	/**
	 * Indexed by a 7-bit character code; characters outside the alphabet keep the default value 0.
	 */
	protected final byte[] decodeTable = new byte[128];

	public Base64Encoder() {
		initDecodeTable();
	}

	protected void initDecodeTable() {
		for (int i = 0; i < encodeTable.length; i++)
			decodeTable[encodeTable[i]] = (byte) i;
	}

	public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
		// Full 3-byte groups go through the loop, and mod bytes remain for the padded tail. For
		// example, length 5 gives mod 2 and datalength 3, so one full group is written, then three
		// characters plus '=', and the method returns 8.
		int mod = length % 3;
		int datalength = (length - mod);
		int a1, a2, a3;
		for (int i = off; i < off + datalength; i += 3) {
			a1 = data[i] & 0xff;
			a2 = data[i + 1] & 0xff;
			a3 = data[i + 2] & 0xff;
			// The 24 bits of a1, a2 and a3 are split into four 6-bit indexes; & 0x3f drops any
			// bits shifted above six.
			out.write(encodeTable[(a1 >>> 2) & 0x3f]);
			out.write(encodeTable[((a1 << 4) | (a2 >>> 4)) & 0x3f]);
			out.write(encodeTable[((a2 << 2) | (a3 >>> 6)) & 0x3f]);
			out.write(encodeTable[a3 & 0x3f]);
		}
		switch (mod) {
		case 1:
			a1 = data[off + datalength] & 0xff;
			out.write(encodeTable[(a1 >>> 2) & 0x3f]);
			out.write(encodeTable[(a1 << 4) & 0x3f]);
			out.write(padding);
			out.write(padding);
			break;
		case 2:
			a1 = data[off + datalength] & 0xff;
			a2 = data[off + datalength + 1] & 0xff;
			out.write(encodeTable[(a1 >>> 2) & 0x3f]);
			out.write(encodeTable[((a1 << 4) | (a2 >>> 4)) & 0x3f]);
			out.write(encodeTable[(a2 << 2) & 0x3f]);
			out.write(padding);
			break;
		}
		// Returns the number of characters written: four per full group, plus four for a padded
		// tail.
		return (mod == 0 ? 0 : 4) + ((datalength / 3) * 4);
	}

	private boolean isWhitespace(char c) {
		return (c == '\r' || c == '\n' || c == '\t' || c == ' ');
	}

	public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
		byte b1, b2, b3, b4;
		int outLen = 0;
		int end = off + length;
		// Trailing whitespace is trimmed first, so the last four remaining bytes form the final
		// quartet.
		while (end > off) {
			if (!isWhitespace((char) data[end - 1])) {
				break;
			}
			end--;
		}
		int i = off;
		// Everything before finish is handled in the loop; the last four characters are left for
		// decodeLastBlock.
		int finish = end - 4;
		i = skipWhitespace(data, i, finish);
		while (i < finish) {
			b1 = decodeTable[data[i]];
			i = skipWhitespace(data, i + 1, finish);
			b2 = decodeTable[data[i]];
			i = skipWhitespace(data, i + 1, finish);
			b3 = decodeTable[data[i]];
			i = skipWhitespace(data, i + 1, finish);
			b4 = decodeTable[data[i]];
			// OutputStream.write(int) keeps only the low eight bits, so the high bits produced by
			// each left shift are dropped.
			out.write((b1 << 2) | (b2 >> 4));
			out.write((b2 << 4) | (b3 >> 2));
			out.write((b3 << 6) | b4);
			outLen += 3;
			i = skipWhitespace(data, i + 1, finish);
		}
		outLen += decodeLastBlock(out, (char) data[end - 4], (char) data[end - 3], (char) data[end - 2], (char) data[end - 1]);
		return outLen;
	}

	private int skipWhitespace(byte[] data, int i, int finish) {
		for (; i < finish && isWhitespace((char) data[i]); i++) {
		}
		return i;
	}

	private int decodeLastBlock(OutputStream out, char c1, char c2, char c3, char c4) throws IOException {
		byte b1, b2, b3, b4;
		// '=' in the third place means one byte ("QQ==" gives 0x41), '=' only in the fourth place
		// means two bytes, and no padding means three.
		if (c3 == padding) {
			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			out.write((b1 << 2) | (b2 >> 4));
			return 1;
		} else if (c4 == padding) {
			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			b3 = decodeTable[c3];
			out.write((b1 << 2) | (b2 >> 4));
			out.write((b2 << 4) | (b3 >> 2));
			return 2;
		} else {
			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			b3 = decodeTable[c3];
			b4 = decodeTable[c4];
			out.write((b1 << 2) | (b2 >> 4));
			out.write((b2 << 4) | (b3 >> 2));
			out.write((b3 << 6) | b4);
			return 3;
		}
	}
	
	private int skipWhitespaceInString(String data, int i, int finish) {
		for (; i < finish && isWhitespace(data.charAt(i)); i++) {
		}
		return i;
	}
}
