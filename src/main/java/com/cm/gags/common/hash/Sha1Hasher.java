/*
 * Exposes SHA-1 hex digests of a file or a string through HashBase, returning an empty string for
 * a missing file.
 */
package com.cm.gags.common.hash;

import java.io.File;

public class Sha1Hasher extends HashBase {
    public static String fileSha1(File input) {
        if (!input.exists()) {
            return "";
        }
        return hashFile(input, HashBase.HashAlgorithm.HASH_SHA1);
    }

    public static String stringSha1(String input) {
        return hashString(input, HashBase.HashAlgorithm.HASH_SHA1);
    }
}
