/*
 * Declares an empty final class with no members.
 */
package com.cm.config;

public final class ConfigHolder {

}
