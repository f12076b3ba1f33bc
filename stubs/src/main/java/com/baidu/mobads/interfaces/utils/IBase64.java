// Stand-in for the Baidu Mobads SDK's Base64 codec interface.
package com.baidu.mobads.interfaces.utils;

public interface IBase64 {
    String encode(String str);

    String decodeStr(String encodeStr);
}
