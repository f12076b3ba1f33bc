// generated-skeleton
package com.us.imp.internal.loader;

public class NameValuePair {
}
