/*
 * A cipher stage whose transformation hands its input bytes to CipherUtil.encryptWithPublicKey and
 * returns that result unchanged; the second constructor passes a preceding stage up to
 * CipherStage.
 */
package com.brivono;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CertificateCodec extends CipherStage {
	public CertificateCodec() {
		super();
	}

    public CertificateCodec(CipherStage prev) {
        super(prev);
    }

    @Override
    protected final byte[] transformData(byte[] data) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        // Any of the declared checked exceptions from the encryption call propagates to the
        // caller, since nothing is caught here.
        return CipherUtil.encryptWithPublicKey(data);
    }
}
