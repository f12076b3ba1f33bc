/*
 * Loads the videoutils native library once at class initialization, then exposes three native
 * methods that return strings from it.
 */
package com.cm;

public class EncryptionUtil {
	static
	{
		try {
			System.loadLibrary("videoutils");	
		}
		catch( RuntimeException ex){
			
		}
	}
	public EncryptionUtil()
	{
		
	}
	
	public native String encryptParams(String encrypt_url_flag);
	
	public native String getEncryptionVersion();

	public native String getEncryptionChannel();
	
}
