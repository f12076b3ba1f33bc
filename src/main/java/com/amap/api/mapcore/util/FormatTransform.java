/*
 * Chain step that passes the inner result through CipherUtil.encrypt.
 */
package com.amap.api.mapcore.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FormatTransform extends ChainedTransform {
    public FormatTransform() {

    }

    public FormatTransform(ChainedTransform next) {
        super(next);
    }

    /**
     * The declared checked exceptions propagate up through transform. A failure while encrypting
     * therefore aborts the whole chain rather than yielding partial bytes.
     */
    @Override
    protected byte[] doTransform(byte[] raw) throws CertificateException, NoSuchAlgorithmException, IOException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException,
            InvalidKeySpecException {
        return CipherUtil.encrypt(raw);
    }
}
