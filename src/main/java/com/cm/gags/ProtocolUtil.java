/*
 * Declares four native methods implemented by the videoutils library, which the static block loads
 * when the class is initialized; a RuntimeException thrown while loading is swallowed.
 */
package com.cm.gags;

/**
 * JNI bridge to the "videoutils" native library.
 */
public class ProtocolUtil
{
    public native String getRawResponseData(String response);

    public native String getPostData(String gps);

    public native String getPostData_Buf(byte[] encrypt_gps);

    public native int getRawResponseDataWithoutCharCorrect(String url, byte[] raw, int len);

    static
    {
        try
        {
            System.loadLibrary("videoutils");
        }
        catch (RuntimeException e)
        {
        }
    }
}
