// generated-skeleton
package com.us.api;

public class SdkConfig {
}
