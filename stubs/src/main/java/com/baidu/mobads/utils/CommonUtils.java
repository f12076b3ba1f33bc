// Stand-in for the Baidu Mobads SDK's CommonUtils (only named as the owner of its runnables here).
package com.baidu.mobads.utils;

public class CommonUtils {
}
