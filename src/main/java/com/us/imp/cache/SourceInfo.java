// generated-skeleton
package com.us.imp.cache;

public class SourceInfo {
}
