/*
 * Computes MD5 or SHA-1 digests of a string or a whole file and returns them as lowercase hex, for
 * subclasses such as Sha1Hasher to expose. Both paths map the enum to a MessageDigest name through
 * getAlgorithmName and hex-encode the digest in the same way. An unknown algorithm or a file that
 * can't be opened or read yields an empty string rather than an exception.
 */
package com.cm.gags.common.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashBase {
    protected static final String hashTag = "HASH";

    protected enum HashAlgorithm {
        HASH_MD5,
        HASH_SHA1
    }

    /**
     * Hashes the string's bytes in the platform default charset, so non-ASCII text hashes
     * differently under different default charsets.
     */
    protected static final String hashString(String input, HashAlgorithm algo) {
        String algoName = getAlgorithmName(algo);
        if (algoName == null || algoName.length() == 0) {
            return "";
        }
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance(algoName);
            md.update(input.getBytes());
            byte[] byteData = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255
                // and prints as "ff", so each byte gives exactly two hex digits.
                sb.append(String.format("%02x", Integer.valueOf(byteData[i] & 0xff)));
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }

    /**
     * Maps the whole file read-only and feeds the digest in 8192-byte chunks. Returns an empty
     * string if the file can't be opened or read, or if the algorithm is unknown.
     */
    protected static final String hashFile(File file, HashAlgorithm algo) {
        String algoName = getAlgorithmName(algo);
        if (algoName == null || algoName.length() == 0) {
            return "";
        }
        MappedByteBuffer mappedByteBuffer = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            FileChannel channel = inputStream.getChannel();
            try {
                long fileSize = channel.size();
                mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, fileSize);
                byte[] tempBuffer = new byte[8192];
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(algoName);
                    // Strictly greater than 8192, so a last chunk of exactly 8192 bytes goes
                    // through the leftover branch; 20000 bytes are fed as 8192, 8192, then 3616.
                    while (mappedByteBuffer.remaining() > 8192) {
                        mappedByteBuffer.get(tempBuffer);
                        messageDigest.update(tempBuffer);
                    }
                    int leftSize = mappedByteBuffer.remaining();
                    if (leftSize > 0) {
                        byte[] tempByte = new byte[leftSize];
                        mappedByteBuffer.get(tempByte);
                        messageDigest.update(tempByte);
                    }
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException e) {
                    }
                    byte[] resultBytes = messageDigest.digest();
                    messageDigest.reset();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < resultBytes.length; i++) {
                        stringBuffer.append(String.format("%02x", Integer.valueOf(resultBytes[i] & 0xff)));
                    }
                    String hash = stringBuffer.toString();
                    return hash;
                } catch (NoSuchAlgorithmException e2) {
                    try {
                        inputStream.close();
                        return "";
                    } catch (IOException e3) {
                        return "";
                    }
                }
            } catch (IOException e4) {
                try {
                    inputStream.close();
                    return "";
                } catch (IOException e5) {
                    return "";
                }
            }
        } catch (FileNotFoundException e6) {
            return "";
        }
    }

    /**
     * Any other value, including null, gives null, which both hash methods turn into an empty
     * result.
     */
    private static final String getAlgorithmName(HashAlgorithm algo) {
        String algoName = null;
        if (HashAlgorithm.HASH_MD5.equals(algo)) {
            algoName = "MD5";
        } else if (HashAlgorithm.HASH_SHA1.equals(algo)) {
            algoName = "SHA1";
        }
        return algoName;
    }
}
