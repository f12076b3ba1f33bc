/*
 * Guesses an image format from the first two bytes of a byte array and returns its lowercase name
 * from FORMAT_NAMES. It returns an empty string when no pair matches or reading fails. Checks run
 * in a fixed order and the first match wins.
 */
package com.umeng.socialize.bitmap.io;

import com.umeng.socialize.utils.ContextInitializer;
import com.umeng.socialize.utils.ErrorCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTypeDetector {
	public static final int JPEG = 0;
	public static final int GIF = 1;
	public static final int PNG = 2;
	public static final int BMP = 3;
	public static final int PCX = 4;
	public static final int IFF = 5;
	public static final int RAS = 6;
	public static final int PBM = 7;
	public static final int PGM = 8;
	public static final int PPM = 9;
	public static final int PSD = 10;
	public static final int SWF = 11;
	
	/**
	 * Indexed by the int constants above, so the order of both must stay in step.
	 */
	public static final String[] FORMAT_NAMES = { "jpeg", "gif", "png", "bmp",
			"pcx", "iff", "ras", "pbm", "pgm", "ppm", "psd", "swf" };

	public static String detectImageType(byte[] bytes) {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(bytes);
			// read returns -1 past the end, so a short array still reaches the checks; a single
			// byte 0x0a gives B1 = -1 and matches pcx.
			int B0 = is.read();
			int B1 = is.read();
			if (B0 == 'G' && B1 == 'I')
				return FORMAT_NAMES[GIF];
			if (B0 == 0x89 && B1 == 'P')
				return FORMAT_NAMES[PNG];
			if (B0 == 0xff && B1 == 0xd8)
				return FORMAT_NAMES[JPEG];
			if (B0 == 'B' && B1 == 'M')
				return FORMAT_NAMES[BMP];
			if (B0 == 0x0a && B1 < 0x06)
				return FORMAT_NAMES[PCX];
			if (B0 == 'F' && B1 == 'O')
				return FORMAT_NAMES[IFF];
			if (B0 == 0x59 && B1 == 0xa6)
				return FORMAT_NAMES[RAS];
			if (B0 == 'P' && (B1 >= '1' && B1 <= '6')) {
				// The digit after P picks the family, e.g. "P5" gives type 5, which maps to pgm.
				int type = B1 - '0';
				switch (type) {
				case 1:
				case 4:
					return FORMAT_NAMES[PBM];
				case 2:
				case 5:
					return FORMAT_NAMES[PGM];
				case 3:
				case 6:
					return FORMAT_NAMES[PPM];
				default:
					return "";
				}
			}
			
			if( B0 == '8' && B1 == 'B'){
				return FORMAT_NAMES[PSD];
			}
			
			if( B0 == 'F' && B1 == 'W'){
				return FORMAT_NAMES[SWF];
			}
			
			return "";
		} catch (Exception e) {
			// A null array fails in the stream constructor and also ends here.
			ContextInitializer.logError(ErrorCode.FileIo.DETECT_FAILED, e);
			return "";
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					ContextInitializer.logError(ErrorCode.FileIo.CLOSE_FAILED, e);
				}
			}
		}
	}
}
