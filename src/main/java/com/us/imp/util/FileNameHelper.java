// generated-skeleton
package com.us.imp.util;

public class FileNameHelper {
}
