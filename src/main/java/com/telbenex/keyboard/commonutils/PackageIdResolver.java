package com.telbenex.keyboard.commonutils;

/**
 * A stable id for the package in the given language.
 */
final class PackageIdResolver {

    static int resolveId(String language, String packageName) {
        return (packageName + "_" + language).hashCode();
    }
}
