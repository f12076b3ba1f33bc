// generated-skeleton
package com.us.utils.internal.config;

public class ConfigHolder {
}
